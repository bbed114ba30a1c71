/*
 * Overlays a gray pane on a content node. setContent only stores and anchors the node, showLayer
 * inserts it at index 0 beneath the gray layer, and removeContent takes it out and returns it.
 * Caching is switched on for display and switched off on removal.
 */
package com.sf.framework.util.ui.other;

import com.sf.framework.util.ui.FXUtil;

import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;

public class GrayLayer extends AnchorPane {

    private Node node;
    private Pane layer;

    public GrayLayer() {
        getStyleClass().add("transparent");
        layer = new Pane();
        getChildren().add(layer);
        layer.getStyleClass().add("gray-layer");
        layer.setCache(true);
        FXUtil.layoutAnchorPane(layer);
    }

    public void setContent(Node node) {
        this.node = node;
        node.setCache(true);
        node.setCacheHint(CacheHint.SPEED);
        FXUtil.layoutAnchorPane(node);
    }

    public Node removeContent() {
        if (null == node) {
            return null;
        }
        node.setCache(false);
        getChildren().remove(node);
        Node result = node;
        node = null;
        return result;
    }

    public void showLayer() {
        getChildren().add(0, node);
        setCache(true);
    }
}
