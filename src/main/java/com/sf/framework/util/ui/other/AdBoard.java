/*
 * Shows a rotating set of nodes as Pagination pages: items hold one node per added value, the page
 * factory serves them by index, and the page count is bound to the list size. A Timeline lasting
 * interval seconds calls turnPage when it finishes. Every change of page index restarts that
 * timeline, so each page stays up for one full interval whether the timer or the user turned it.
 * Hovering a page pauses the timer, and leaving the page restarts the count from zero.
 */
package com.sf.framework.util.ui.other;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.binding.IntegerBinding;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Pagination;
import javafx.util.Callback;
import javafx.util.Duration;

public class AdBoard<T> extends Pagination {

    /**
     * One node per added value, each carrying that value as user data so remove can find it; a
     * page index equals its list index.
     */
    private ObservableList<Node> items;

    private Integer interval;

    private Timeline timer;

    private Callback<T, Node> itemFactory;

    public AdBoard() {
        this(null);
    }

    public AdBoard(Integer interval) {
        this.interval = interval;
        init();
    }

    private void init() {
        items = FXCollections.observableArrayList();

        // Indexes outside 0 to size-1 yield no page instead of throwing.
        setPageFactory(pageIndex -> {
            if (pageIndex >= 0 && pageIndex < items.size()) {
                return items.get(pageIndex);
            } else {
                return null;
            }
        });

        // The binding is invalidated on any list change, so adding or removing nodes updates the
        // page count.
        pageCountProperty().bind(new IntegerBinding() {
            {
                bind(items);
            }

            @Override
            protected int computeValue() {
                return items.size();
            }
        });

        List<String> styles = new ArrayList<String>();
        styles.add("-fx-page-information-visible:" + false);
        String finalStyle = styles.stream().collect(Collectors.joining(";"));
        setStyle(finalStyle);

        // Without a given interval, the board turns every 2 seconds.
        if (null == interval) {
            interval = 2;
        }

        timer = new Timeline();
        // The empty frames only give the timeline a length of interval seconds; its end, not a
        // frame action, drives turnPage.
        KeyFrame k1 = new KeyFrame(Duration.ZERO);
        KeyFrame k2 = new KeyFrame(Duration.seconds(interval));
        timer.getKeyFrames().addAll(k1, k2);
        timer.setOnFinished(event -> turnPage());
        // This restart keeps the cycle going: turnPage changes the index, and this listener
        // replays the timeline.
        currentPageIndexProperty().addListener((observable, oldIndex, newIndex) -> timer.playFromStart());
        timer.play();

    }

    public void add(T item) {
        // Values are ignored until setItemFactory is called, and a null node from the factory adds
        // nothing.
        if (null == item || null == itemFactory) {
            return;
        }
        Node node = itemFactory.call(item);
        if (null != node) {
            node.setOnMouseEntered(event -> timer.pause());
            node.setOnMouseExited(event -> timer.playFromStart());
            node.setUserData(item);
            items.add(node);

        }
    }

    public void addAll(Collection<T> items) {
        if (null != items) {
            items.stream().forEach(t -> add(t));
        }
    }

    public void remove(T info) {
        if (null == info) {
            return;
        }
        // Every node whose user data equals info is removed, so a value added more than once loses
        // all its pages.
        items.removeIf(t -> info.equals(t.getUserData()));
    }

    public void clearAll() {
        items.clear();
    }

    public Integer getInterval() {
        return interval;
    }

    public void resume() {
        timer.playFromStart();
    }

    public void stop() {
        timer.stop();
    }

    public void pause() {
        timer.pause();
    }

    public Callback<T, Node> getItemFactory() {
        return itemFactory;
    }

    public void setItemFactory(Callback<T, Node> itemFactory) {
        this.itemFactory = itemFactory;
    }

    private void turnPage() {
        int currentPageIndex = getCurrentPageIndex();

        // Wraps to the first page: with 3 items, index 2 gives 3, which is not below 3, so the
        // board returns to 0.
        int computeIndex = currentPageIndex + 1;
        if (computeIndex >= items.size()) {
            computeIndex = 0;
        }
        setCurrentPageIndex(computeIndex);
    }

}
