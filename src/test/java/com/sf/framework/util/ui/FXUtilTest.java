/*
 * Drives FXUtil's dialogs, form helpers and table helpers on a live JavaFX toolkit through TestFX.
 * A dialog method returns only once a button is pressed. Each one is therefore started with
 * Platform.runLater into a CompletableFuture, while the test thread waits for the button to
 * appear, clicks it with an FxRobot and then reads the future. Form helpers match controls to
 * object fields by control id, with an optional id prefix. Every control change runs on the FX
 * thread through asyncFx.
 */
package com.sf.framework.util.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.uishell.fx.domain.BaseQueryCfg;

import java.time.LocalDate;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.controlsfx.control.action.Action;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

public class FXUtilTest {

    private final FxRobot robot = new FxRobot();

    @BeforeAll
    public static void startToolkit() throws Exception {
        // Dialogs take their button texts from the bundle, so it is loaded once, after the toolkit
        // starts.
        FxToolkit.registerPrimaryStage();
        GlobeResourceProvider.initResourceBundle();
    }

    /**
     * A form's data as a plug-in keeps it (read and written through its fields).
     */
    static class Consignee {
        private String name;
        private Integer pieces;
        private Boolean urgent;
        private String city;
    }

    /**
     * Shows a confirm as a plug-in does, on the FX thread, and presses the button with the text.
     */
    private Action confirmAndPress(String buttonText) throws Exception {
        CompletableFuture<Action> answer = new CompletableFuture<Action>();
        // showConfirm waits for the answer, so it runs later on the FX thread, with a null owner,
        // while this thread keeps on.
        Platform.runLater(() -> answer.complete(FXUtil.showConfirm((Object) null, "Go on?")));
        // The button is found by its text, waiting up to five seconds for the dialog to show.
        WaitForAsyncUtils.waitFor(5, TimeUnit.SECONDS, () -> robot.lookup(buttonText).tryQueryAs(Button.class).isPresent());
        robot.clickOn(robot.lookup(buttonText).queryButton());
        return answer.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void confirmAnswersTheActionOfTheButtonPressed() throws Exception {
        // dialog.doneCancel holds two texts separated by "|": the first button answers YES and the
        // second answers NO.
        String[] doneCancel = GlobeResourceProvider.getMessage("dialog.doneCancel").split("\\|");
        assertSame(FXUtil.Actions.YES, confirmAndPress(doneCancel[0]));
        assertSame(FXUtil.Actions.NO, confirmAndPress(doneCancel[1]));
    }

    @Test
    public void commandDialogBelongsToTheWindowItIsAskedFrom() throws Exception {
        Action go = new Action("Go");
        // A second window is shown so the dialog's owner can be told apart from the primary stage.
        Stage child = WaitForAsyncUtils.asyncFx(() -> {
            Stage s = new Stage();
            s.setScene(new Scene(new VBox(new Button("in child")), 200, 100));
            s.show();
            return s;
        }).get();
        CompletableFuture<Action> answer = new CompletableFuture<Action>();
        Platform.runLater(() -> answer.complete(FXUtil.showCommand(child.getScene().getRoot(), "", "Which?", go)));
        WaitForAsyncUtils.waitFor(5, TimeUnit.SECONDS, () -> robot.lookup("Go").tryQuery().isPresent());
        Node command = robot.lookup("Go").query();
        // The dialog's window is owned by the child stage, which is found from the node passed in.
        assertSame(child, ((Stage) command.getScene().getWindow()).getOwner());
        robot.clickOn(command);
        assertSame(go, answer.get(5, TimeUnit.SECONDS));
        // The child is hidden so later tests find no stray window.
        WaitForAsyncUtils.asyncFx(child::hide).get();
    }

    @Test
    public void fillsLoadsAndClearsAForm() throws Exception {
        TextField name = new TextField();
        name.setId("form_name");
        TextField pieces = new TextField();
        pieces.setId("form_pieces");
        CheckBox urgent = new CheckBox();
        urgent.setId("form_urgent");
        ComboBox<String> city = new ComboBox<String>(FXCollections.observableArrayList("Shenzhen", "Wuhan"));
        city.setId("form_city");
        // The date picker has an id but no matching field, yet clearForm still empties it.
        DatePicker sent = new DatePicker(LocalDate.of(2024, 5, 1));
        sent.setId("form_sent");
        TextField other = new TextField("kept");
        // Name and pieces sit inside an HBox, so the helpers must search nested containers.
        VBox form = new VBox(new HBox(name, pieces), urgent, city, sent, other);

        Consignee in = new Consignee();
        in.name = "Li Lei";
        in.pieces = 3;
        in.urgent = true;
        in.city = "Wuhan";
        // The Integer 3 becomes the text "3", the Boolean checks the box, and the city becomes the
        // combo value.
        WaitForAsyncUtils.asyncFx(() -> FXUtil.formFill(form, in, "form_")).get();
        assertEquals("Li Lei", name.getText());
        assertEquals("3", pieces.getText());
        assertTrue(urgent.isSelected());
        assertEquals("Wuhan", city.getValue());

        Consignee out = new Consignee();
        WaitForAsyncUtils.asyncFx(() -> {
            pieces.setText("4");
            // formLoad gets no prefix and still fills every field from the form_ controls, parsing
            // "4" into the Integer 4.
            FXUtil.formLoad(form, out);
        }).get();
        assertEquals("Li Lei", out.name);
        assertEquals(4, out.pieces);
        assertTrue(out.urgent);
        assertEquals("Wuhan", out.city);

        // text that is not a number leaves that field out, and the rest of the form still loads
        Consignee skipped = new Consignee();
        WaitForAsyncUtils.asyncFx(() -> {
            pieces.setText("four");
            FXUtil.formLoad(form, skipped);
        }).get();
        assertNull(skipped.pieces);
        assertEquals("Wuhan", skipped.city);

        // Only controls whose id starts with the prefix are reset, so other, which has no id,
        // keeps its text.
        WaitForAsyncUtils.asyncFx(() -> FXUtil.clearForm(form, "form_")).get();
        assertEquals("", name.getText());
        assertFalse(urgent.isSelected());
        assertNull(sent.getValue());
        assertEquals("kept", other.getText());
        // formClear takes no prefix, and its effect is checked on the combo box value.
        WaitForAsyncUtils.asyncFx(() -> FXUtil.formClear(form)).get();
        assertNull(city.getValue());
    }

    @Test
    public void addsRowNumberAndSelectAllColumns() throws Exception {
        TableView<BaseQueryCfg> table = new TableView<BaseQueryCfg>();
        BaseQueryCfg a = new BaseQueryCfg();
        BaseQueryCfg b = new BaseQueryCfg();
        table.getItems().addAll(a, b);
        Stage stage = WaitForAsyncUtils.asyncFx(() -> {
            // Installed in this order, the columns are the select box at index 0, the row number
            // at 1 and the descending row number at 2.
            FXUtil.tableInstallCheckBox(table);
            FXUtil.tableInstallRownum(table);
            FXUtil.tableInstallRownumDesc(table);
            Stage s = new Stage();
            s.setScene(new Scene(table, 300, 200));
            s.show();
            return s;
        }).get();
        // Cells exist only after layout, so FX events are awaited before the cells are read.
        WaitForAsyncUtils.waitForFxEvents();
        // With two rows, the numbers read 1 2 going up and 2 1 going down.
        assertEquals("1 2", texts(table, 1));
        assertEquals("2 1", texts(table, 2));
        // the header box selects every row, and unselecting one row unselects the header
        CheckBox all = (CheckBox) table.getColumns().get(0).getGraphic();
        // Firing the header box sets isSelect on every item.
        WaitForAsyncUtils.asyncFx(all::fire).get();
        assertTrue(a.getIsSelect() && b.getIsSelect());
        assertTrue(FXUtil.isAnythingSelected4TableView(table));
        // Clearing one item's flag on the FX thread unchecks the header, and one selected item
        // remains.
        WaitForAsyncUtils.asyncFx(() -> b.setIsSelect(false)).get();
        assertFalse(all.isSelected());
        assertEquals(1, FXUtil.getSelected4TableView(table).size());
        WaitForAsyncUtils.asyncFx(stage::hide).get();
    }

    @SuppressWarnings("rawtypes")
    private static String texts(TableView<?> table, int column) {
        StringBuilder text = new StringBuilder();
        for (javafx.scene.Node n : table.lookupAll(".table-cell")) {
            TableCell cell = (TableCell) n;
            // Cells with null text, such as those of empty rows, are skipped.
            if (cell.getTableColumn() == table.getColumns().get(column) && cell.getText() != null) {
                text.append(text.length() == 0 ? "" : " ").append(cell.getText());
            }
        }
        return text.toString();
    }
}
