/*
 * Checks that ClientDecimalsTextField refuses text that breaks its rules and keeps the last
 * accepted text, and that its listener sees only kept text. The decimal and value limits can be
 * changed. On losing focus, a fraction of only zeros, or a bare point, is dropped. Text is set
 * through ClientIntergerTextFieldTest.typeEach.
 */
package com.sf.framework.util.ui.textfield;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

public class ClientDecimalsTextFieldTest {

    @Test
    public void takesDecimalsWithinItsLimitsAndTrimsZerosOnLeaving() throws Exception {
        FxToolkit.registerPrimaryStage();
        ClientDecimalsTextField field = WaitForAsyncUtils.asyncFx(() -> new ClientDecimalsTextField()).get();
        List<String> changes = new ArrayList<String>();
        field.setListener((o, oldValue, newValue) -> changes.add(newValue));
        // three decimals by default; a leading zero must be followed by the point
        assertEquals(List.of("12.345", "12.345", "12.345", "0", "0", "0.5"),
                ClientIntergerTextFieldTest.typeEach(field, "12.345", "12.3456", "1a", "0", "05", "0.5"));
        // the refused "05" is told once, as the "0" the field keeps
        assertEquals(List.of("0", "0", "0.5"), changes.subList(changes.indexOf("0"), changes.size()));
        field.setMaxDecimalsLength(1);
        field.setMaxValue(10.5);
        // With one decimal and a maximum of 10.5, 10.6 is over the limit and 1.25 has two
        // decimals, so both leave 10.5 in place.
        assertEquals(List.of("10.5", "10.5", "10.5", "3.1"), ClientIntergerTextFieldTest.typeEach(field, "10.5", "10.6", "1.25", "3.1"));

        TextField next = new TextField();
        Stage stage = WaitForAsyncUtils.asyncFx(() -> {
            Stage s = new Stage();
            s.setScene(new Scene(new VBox(field, next)));
            s.show();
            return s;
        }).get();
        FxRobot robot = new FxRobot();
        field.setMaxDecimalsLength(2);
        // With a maximum of 0.0 the loop below still accepts 12.50, so this setting puts no upper
        // bound on the value.
        field.setMaxValue(0.0);
        for (String[] typedShown : new String[][] { { "12.00", "12" }, { "12.", "12" }, { "12.50", "12.50" } }) {
            robot.clickOn(field);
            ClientIntergerTextFieldTest.typeEach(field, typedShown[0]);
            robot.clickOn(next);
            assertEquals(typedShown[1], field.getText());
        }
        WaitForAsyncUtils.asyncFx(stage::hide).get();
    }
}
