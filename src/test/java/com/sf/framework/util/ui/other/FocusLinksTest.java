/*
 * Checks how a FocusLinks chain chooses the next control: it passes over disabled, hidden and
 * non-editable ones and wraps to its start. When none is usable, next returns the last control
 * added rather than null. The chain is then hooked into a shown window with FXUtil.initFocusLink,
 * and a robot presses Enter to follow it.
 */
package com.sf.framework.util.ui.other;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.sf.framework.util.ui.FXUtil;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

public class FocusLinksTest {

    @Test
    public void enterMovesToTheNextUsableControl() throws Exception {
        FxToolkit.registerPrimaryStage();
        TextField first = new TextField();
        Button disabled = new Button("off");
        disabled.setDisable(true);
        TextField hidden = new TextField();
        hidden.setVisible(false);
        TextField readOnly = new TextField();
        readOnly.setEditable(false);
        TextField last = new TextField();
        // add returns the chain itself, so the five controls are linked in the order written; of
        // these, only first and last are usable.
        FocusLinks links = new FocusLinks().add(first).add(disabled).add(hidden).add(readOnly).add(last);
        // the chain starts over from its first control (asked before a shown window focuses one)
        assertSame(first, links.next());
        // with every control off, as while a form loads, the chain stays where it is
        assertSame(hidden, new FocusLinks().add(disabled).add(readOnly).add(hidden).next());
        Stage stage = WaitForAsyncUtils.asyncFx(() -> {
            FXUtil.initFocusLink(links);
            Stage s = new Stage();
            s.setScene(new Scene(new VBox(first, disabled, hidden, readOnly, last)));
            s.show();
            return s;
        }).get();
        FxRobot robot = new FxRobot();
        WaitForAsyncUtils.asyncFx(() -> {
            stage.toFront();
            first.requestFocus();
        }).get();
        // From first, Enter passes over the disabled, hidden and read-only fields and lands on
        // last. A second Enter wraps back to first.
        robot.type(KeyCode.ENTER);
        assertSame(last, focused(stage));
        robot.type(KeyCode.ENTER);
        assertSame(first, focused(stage));
        WaitForAsyncUtils.asyncFx(stage::hide).get();
    }

    /**
     * Waits for pending FX events so that the focus change from the typed key has landed before
     * the scene's focus owner is read.
     */
    private static Node focused(Stage stage) {
        WaitForAsyncUtils.waitForFxEvents();
        return stage.getScene().getFocusOwner();
    }
}
