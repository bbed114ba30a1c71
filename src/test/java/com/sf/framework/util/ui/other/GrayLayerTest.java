/*
 * Checks GrayLayer's children. setContent makes the content the only child, and showLayer puts a
 * node styled gray-layer above it. removeContent hands the content back and leaves one child, then
 * returns null when there is no content left.
 */
package com.sf.framework.util.ui.other;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import javafx.scene.control.Label;

import org.junit.jupiter.api.Test;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

public class GrayLayerTest {

    @Test
    public void showsItsContentUnderTheGrayPaneUntilRemoved() throws Exception {
        FxToolkit.registerPrimaryStage();
        GrayLayer layer = WaitForAsyncUtils.asyncFx(() -> new GrayLayer()).get();
        Label content = new Label("busy");
        WaitForAsyncUtils.asyncFx(() -> {
            layer.setContent(content);
            // This assertion runs on the FX thread, so a failure surfaces when get() rethrows it
            // on the test thread.
            assertEquals(1, layer.getChildren().size());
            layer.showLayer();
        }).get();
        assertSame(content, layer.getChildren().get(0));
        assertEquals("gray-layer", layer.getChildren().get(1).getStyleClass().get(0));
        assertSame(content, WaitForAsyncUtils.asyncFx(layer::removeContent).get());
        assertEquals(1, layer.getChildren().size());
        assertNull(WaitForAsyncUtils.asyncFx(layer::removeContent).get());
    }
}
