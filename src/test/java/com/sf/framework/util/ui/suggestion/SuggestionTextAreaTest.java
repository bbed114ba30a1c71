package com.sf.framework.util.ui.suggestion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import javafx.collections.FXCollections;
import javafx.scene.Scene;
import javafx.scene.control.ListView;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

public class SuggestionTextAreaTest {

    private final FxRobot robot = new FxRobot();

    /**
     * @return the list of the popup that is showing, or null
     */
    private static ListView<?> popupList() {
        for (Window w : Window.getWindows()) {
            if (w.getScene().getRoot() instanceof ListView) {
                return (ListView<?>) w.getScene().getRoot();
            }
        }
        return null;
    }

    private void type(SuggestionTextArea area, String text) throws Exception {
        WaitForAsyncUtils.asyncFx(() -> area.setText(text)).get();
        WaitForAsyncUtils.waitForFxEvents();
    }

    @Test
    public void sizesItsPopupFromTheMatchingSuggestions() throws Exception {
        FxToolkit.registerPrimaryStage();
        SuggestionTextArea area = WaitForAsyncUtils.asyncFx(() -> new SuggestionTextArea()).get();
        String wide = "300000000009 Zhang Wei, 18 Tianhe Road, Guangzhou, Guangdong";
        area.setSuggestionItems(FXCollections.observableArrayList("100000000001", "100000000002", "200000000003", wide,
                "100000000040", "100000000050", "100000000060", "100000000070", "100000000080"));
        Stage stage = WaitForAsyncUtils.asyncFx(() -> {
            Stage s = new Stage();
            s.setScene(new Scene(new VBox(area), 300, 80));
            s.show();
            return s;
        }).get();
        Text probe = new Text();
        probe.setFont(Font.getDefault());
        double line = (float) probe.getLayoutBounds().getHeight() + 8;

        // one line a match, matched by prefix
        type(area, "2");
        assertEquals(line, popupList().getMinHeight(), 0.01);
        type(area, "10000000000");
        assertEquals(2 * line, popupList().getMinHeight(), 0.01);
        // seven matches would need more than the 150 the popup is kept to
        type(area, "1");
        assertEquals(150, popupList().getMaxHeight(), 0.01);
        // a match wider than the area adds room for a scroll bar
        type(area, "3");
        assertEquals(line + 20, popupList().getMinHeight(), 0.01);
        // Enter in the popup takes the first match
        robot.clickOn(popupList()).type(KeyCode.HOME, KeyCode.ENTER);
        assertEquals(wide, area.getText());
        assertNull(popupList());
        // typing shows it again, and text that matches nothing hides it
        type(area, "10");
        assertNotNull(popupList());
        type(area, "9");
        assertNull(popupList());
        WaitForAsyncUtils.asyncFx(stage::hide).get();
    }
}
