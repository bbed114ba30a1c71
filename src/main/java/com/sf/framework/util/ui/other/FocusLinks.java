package com.sf.framework.util.ui.other;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.TextField;

/**
 * 节点焦点转移
 * 
 */
public class FocusLinks {

    private final ObservableList<Node> nodes = FXCollections.observableArrayList();

    private Node current;

    /**
     * 添加按键焦点顺序
     */
    public FocusLinks add(Node r) {
        // The node just added becomes current. After building the chain, next() therefore goes to
        // the first node.
        nodes.add(r);
        current = r;
        return this;
    }

    /**
     * 向下转移焦点,disable的节点直接跳过
     */
    public Node next(Node r) {
        // A node not in the list gives -1, so next returns the first usable node. The list must
        // not be empty.
        int indexOf = nodes.indexOf(r);
        Node curr;

        // Disabled nodes, hidden nodes and read-only text fields are skipped by recursing from
        // them. When the search wraps back to the first node, it skips only disabled or hidden
        // nodes. Coming back round to current, the search stops there, as no other node is usable.
        if (indexOf + 1 < nodes.size()) {
            //state1 如果下一个存在
            curr = nodes.get(indexOf + 1);
            if (curr == current) {
                // state 1.0 转回当前节点,停在此处
            } else if (curr.disableProperty().get()) {
                // state 1.1 是disable
                curr = next(curr);
            } else if (!curr.visibleProperty().get()) {
                // state 1.2 是不可见
                curr = next(curr);
            } else if (curr instanceof TextField) {
                TextField tempTF = (TextField) curr;
                if (!tempTF.editableProperty().get()) {
                    curr = next(curr);
                }
            }
        } else {

            //state2 下一个不存在 则为第一个节点
            curr = nodes.get(0);
            if (curr == current) {
                // state 2.0 转回当前节点,停在此处
            } else if (curr.disableProperty().get()) {
                // state 2.1 是disable
                curr = next(curr);
            } else if (!curr.visibleProperty().get()) {
                // state 2.2 是不可见
                curr = next(curr);
            }
        }

        //赋值curr
        current = curr;
        return curr;
    }

    public Node next() {
        Node next = next(current);
        return next;
    }

    public Node getCurrent() {
        return current;
    }

    public void clean() {
        // current is kept, so it may point to a node no longer in the list.
        nodes.clear();
    }

    public void setCurrent(Node current) {
        this.current = current;
    }

    public ObservableList<Node> getNodes() {
        return nodes;
    }
}
