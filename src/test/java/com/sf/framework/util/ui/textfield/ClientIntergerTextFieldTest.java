package com.sf.framework.util.ui.textfield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

public class ClientIntergerTextFieldTest {

    /**
     * Types each text in turn, as a paste would, and gives what the field holds after each.
     */
    static List<String> typeEach(ClientTextField field, String... texts) throws Exception {
        List<String> shown = new ArrayList<String>();
        for (String text : texts) {
            shown.add(WaitForAsyncUtils.asyncFx(() -> {
                field.setText(text);
                return field.getText();
            }).get());
        }
        return shown;
    }

    @Test
    public void takesOnlyWholeNumbersWithinItsLimits() throws Exception {
        FxToolkit.registerPrimaryStage();
        ClientIntergerTextField field = WaitForAsyncUtils.asyncFx(() -> new ClientIntergerTextField()).get();
        List<String> changes = new ArrayList<String>();
        field.setListener((o, oldValue, newValue) -> changes.add(newValue));
        // letters, signs and decimals are refused; a leading zero empties the field
        assertEquals(List.of("12", "12", "12", "12", "", "2147483646", "2147483646"),
                typeEach(field, "12", "12a", "-5", "1.5", "012", "2147483646", "2147483647"));
        // refused text never reaches the listener
        assertTrue(changes.contains("2147483646") && changes.stream().noneMatch(t -> t.matches(".*[a.-].*")));
        // the leading zero is told once, as the empty text the field keeps
        assertEquals(List.of(""), changes.subList(changes.lastIndexOf("12") + 1, changes.indexOf("2147483646")));
        field.setMaxLength(3);
        field.setMaxValue(500);
        assertEquals(List.of("500", "500", "500", "7"), typeEach(field, "500", "501", "1000", "7"));
    }
}
