/*
 * Checks that AdBoard gives a page only to items its factory turns into nodes, turns pages by
 * itself, wraps to the first, and counts pages again after a removal. Every change to the board
 * runs on the FX thread through asyncFx.
 */
package com.sf.framework.util.ui.other;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.scene.control.Label;

import org.junit.jupiter.api.Test;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

public class AdBoardTest {

    @Test
    public void turnsItsPagesByItself() throws Exception {
        FxToolkit.registerPrimaryStage();
        AdBoard<String> board = WaitForAsyncUtils.asyncFx(() -> {
            AdBoard<String> b = new AdBoard<String>(1);
            // The factory returns null for the empty string, which is what leaves "" without a
            // page, so three items give two pages.
            b.setItemFactory(text -> text.isEmpty() ? null : new Label(text));
            b.addAll(List.of("ad one", "", "ad two"));
            return b;
        }).get();
        // an item the factory makes nothing of gets no page
        assertEquals(2, board.getPageCount());
        WaitForAsyncUtils.waitFor(3, TimeUnit.SECONDS, () -> board.getCurrentPageIndex() == 1);
        // after the last page it starts over
        WaitForAsyncUtils.waitFor(3, TimeUnit.SECONDS, () -> board.getCurrentPageIndex() == 0);
        WaitForAsyncUtils.asyncFx(() -> {
            board.stop();
            board.remove("ad two");
        }).get();
        assertEquals(1, board.getPageCount());
    }
}
