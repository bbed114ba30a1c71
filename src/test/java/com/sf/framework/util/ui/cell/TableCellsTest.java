/*
 * Checks the custom TableCell classes by calling updateItem on the FX thread with an item and a
 * non-empty flag, then reading what each cell shows. Most cells are used without a table, so only
 * their text, graphic, tooltip and text fill are checked. The check-box cell is attached to a real
 * table and column to test how it follows the select-all box in the header.
 */
package com.sf.framework.util.ui.cell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.uishell.fx.domain.BaseQueryCfg;
import com.sf.framework.util.system.ExpressTypeCache;
import com.sf.framework.util.ui.FXUtil;

import java.util.function.BiConsumer;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

/**
 * The table cells plug-ins set on their columns, each given items as a table gives them.
 */
public class TableCellsTest {

    @BeforeAll
    public static void startToolkit() throws Exception {
        FxToolkit.registerPrimaryStage();
        GlobeResourceProvider.initResourceBundle();
    }

    /**
     * @return the text the cell shows for the item: its own text or that of its label graphic
     */
    private static <T> String show(TableCell<Object, T> cell, BiConsumer<T, Boolean> updateItem, T item) throws Exception {
        // The Label graphic is checked first, because some cells show their text through a Label
        // rather than their own text.
        return WaitForAsyncUtils.asyncFx(() -> {
            // The second argument false marks the row as not empty.
            updateItem.accept(item, false);
            return cell.getGraphic() instanceof Label ? ((Label) cell.getGraphic()).getText() : cell.getText();
        }).get();
    }

    @Test
    public void showsFlagsAndCounts() throws Exception {
        YesOrNoTableCell<Object, Object> yesNo = new YesOrNoTableCell<Object, Object>("Y", "N");
        // true and 1 give the yes text and "0" gives the no text. -1 is neither and gives empty
        // text, while null leaves the text null.
        assertEquals("Y", show(yesNo, yesNo::updateItem, true));
        assertEquals("Y", show(yesNo, yesNo::updateItem, 1));
        assertEquals("N", show(yesNo, yesNo::updateItem, "0"));
        assertEquals("", show(yesNo, yesNo::updateItem, -1));
        assertNull(show(yesNo, yesNo::updateItem, null));

        // negative counts are blank
        IntegerTableCell<Object, Object> count = new IntegerTableCell<Object, Object>();
        // A Long is shown as its digits, and a negative count is blank.
        assertEquals("5", show(count, count::updateItem, 5L));
        assertEquals("", show(count, count::updateItem, -1));
        // A String, even "5", is not taken as a count and leaves the text null.
        assertNull(show(count, count::updateItem, "5"));
        // a count to print is red
        PrintNumStyleTbleCell<Object, Object> printNum = new PrintNumStyleTbleCell<Object, Object>();
        // A count above zero turns the text red, and zero sets it back to black, which matters
        // because a table reuses a cell for other rows.
        assertEquals("2", show(printNum, printNum::updateItem, 2));
        assertEquals(Color.RED, printNum.getTextFill());
        assertEquals("0", show(printNum, printNum::updateItem, 0));
        assertEquals(Color.BLACK, printNum.getTextFill());
    }

    @Test
    public void aRowBoxFollowsSelectAllOnlyWhileItShowsTheRow() throws Exception {
        TableView<BaseQueryCfg> table = new TableView<BaseQueryCfg>();
        BaseQueryCfg kept = new BaseQueryCfg();
        BaseQueryCfg removed = new BaseQueryCfg();
        table.getItems().addAll(kept, removed);
        // The column's header graphic is the select-all box fired below.
        TableColumn<BaseQueryCfg, Object> col = FXUtil.tableColCheckBox();
        table.getColumns().add(col);
        CheckCell<BaseQueryCfg, Object> cell = new CheckCell<BaseQueryCfg, Object>();
        WaitForAsyncUtils.asyncFx(() -> {
            // The cell is wired to the table and column by hand and given index 1, the row that is
            // removed next.
            cell.updateTableView(table);
            cell.updateTableColumn(col);
            cell.updateIndex(1);
            cell.updateItem(false, false);
            // the row goes, and the cell is given an empty row
            table.getItems().remove(removed);
            cell.updateItem(null, true);
            ((CheckBox) col.getGraphic()).fire();
        }).get();
        // Select-all reached only the remaining item, and the removed one was not touched through
        // the old cell.
        assertTrue(kept.getIsSelect());
        assertFalse(removed.getIsSelect());
    }

    @Test
    public void showsNamesAndMessagesWithATooltip() throws Exception {
        // The names are loaded as JSON from type code to name. The finally block clears them with
        // null so later tests see no types.
        ExpressTypeCache.getInstance().updateExpressTypes("{\"1\":\"标准快递\"}");
        try {
            ExpressTypeTabelCell<Object, Object> express = new ExpressTypeTabelCell<Object, Object>();
            // The Integer 1 finds the name stored under "1", and the tooltip repeats it.
            assertEquals("标准快递", show(express, express::updateItem, 1));
            assertEquals("标准快递", express.getTooltip().getText());
            // "9" has no name, so the text stays null.
            assertNull(show(express, express::updateItem, "9"));
        } finally {
            ExpressTypeCache.getInstance().updateExpressTypes(null);
        }
        // an error code is shown as its message, other text as it is
        ShowErrorRemarkCell<Object, Object> remark = new ShowErrorRemarkCell<Object, Object>();
        // An item that is exactly an error code is shown as its bundle message, but a code inside
        // longer text is not replaced.
        assertEquals(GlobeResourceProvider.getMessage("B0087"), show(remark, remark::updateItem, "B0087"));
        assertEquals("wrong phone B0087", show(remark, remark::updateItem, "wrong phone B0087"));
        ToolTipTabelCell<Object, Object> tip = new ToolTipTabelCell<Object, Object>();
        // A Double is shown as its string form in a Label graphic whose tooltip carries the same
        // text.
        assertEquals("2.5", show(tip, tip::updateItem, 2.5));
        assertEquals("2.5", ((Label) tip.getGraphic()).getTooltip().getText());
    }
}
