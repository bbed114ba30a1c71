/*
 * Drives a QueryPagination shown in its own stage and records each refresh request in asked. The
 * helper page feeds it a PageResponse through FXUtil.updatePageInfo, as a query reply would. The
 * tests then click buttons found by their message texts, type into the number field, or call
 * doQuery directly.
 */
package com.sf.framework.util.ui.pagination.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.common.domain.page.PageResponse;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.FXUtil;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

public class QueryPaginationTest {

    private final FxRobot robot = new FxRobot();

    private QueryPagination pagination;

    private Stage stage;

    /**
     * The pages asked for, "L" marking a request for the last page.
     */
    private final List<String> asked = new ArrayList<String>();

    @BeforeAll
    public static void startToolkit() throws Exception {
        FxToolkit.registerPrimaryStage();
        GlobeResourceProvider.initResourceBundle();
    }

    @BeforeEach
    public void show() throws Exception {
        // asked starts empty in each test because JUnit makes a new instance of the class for each
        // test method.
        stage = WaitForAsyncUtils.asyncFx(() -> {
            pagination = new QueryPagination();
            pagination.setOnRefresh(r -> asked.add(r.getQueryPage() + (r.isQueryLast() ? "L" : "")));
            Stage s = new Stage();
            s.setScene(new Scene(pagination, 600, 60));
            s.show();
            return s;
        }).get();
    }

    @AfterEach
    public void hide() throws Exception {
        WaitForAsyncUtils.asyncFx(stage::hide).get();
    }

    /**
     * Shows the page as a query page does after each reply.
     */
    private void page(int page, int totalPage) throws Exception {
        PageResponse<Object> response = new PageResponse<Object>();
        response.setPageIndex(page);
        response.setTotalPage(totalPage);
        // With 10 rows a page and 5 on the last page, page 3 of 5 gives totalSize 45, pageBegin 20
        // and pageEnd 30. pageBegin counts from 0, so the info shows rows 21 to 30.
        response.setTotalSize(totalPage * 10 - 5);
        response.setPageBegin((page - 1) * 10);
        response.setPageEnd(Math.min(page * 10, totalPage * 10 - 5));
        WaitForAsyncUtils.asyncFx(() -> FXUtil.updatePageInfo(pagination, response)).get();
    }

    private Button button(String key) {
        // Buttons are found by their shown label, the framework plugin's message for the key, so
        // changing that text in the bundle changes what is looked up.
        return robot.from(pagination).lookup(SystemToolkit.getPluginJarMessage("framework", key)).queryButton();
    }

    @Test
    public void buttonsAskForTheRightPage() throws Exception {
        page(3, 5);
        // rows are shown counting from 1
        assertEquals(String.format(SystemToolkit.getPluginMessage("B0086"), 21, 30, 45, 5), pagination.getInfoText());
        // No reply is fed between clicks, so each one counts from page 3. By the expected list,
        // A0305 asks for the first page, A0307 the previous, A0308 the next, and A0306 the last;
        // only A0306 sets the last-page flag.
        for (String key : new String[] { "A0305", "A0307", "A0308", "A0306" }) {
            robot.clickOn(button(key));
        }
        assertEquals(List.of("1", "2", "4", "5L"), asked);
    }

    @Test
    public void staysInsideTheFirstAndLastPage() throws Exception {
        page(1, 5);
        assertTrue(button("A0305").isDisabled() && button("A0307").isDisabled());
        assertFalse(button("A0308").isDisabled());
        page(5, 5);
        assertTrue(button("A0308").isDisabled() && button("A0306").isDisabled());
        // a typed page is kept inside 1..5 when Enter asks for it
        TextField number = robot.from(pagination).lookup(".text-field").queryAs(TextField.class);
        // Double-clicking selects the number so the typed digit replaces it. 9 is brought down to
        // 5 and 0 up to 1 before the request.
        robot.doubleClickOn(number).write("9").type(KeyCode.ENTER);
        robot.doubleClickOn(number).write("0").type(KeyCode.ENTER);
        WaitForAsyncUtils.asyncFx(() -> {
            // Next from page 5 and previous from page 1 are held at 5 and 1 as well.
            pagination.setNumber("5");
            pagination.doQuery(QueryPagination.ACTION_NEXT);
            pagination.setNumber("1");
            pagination.doQuery(QueryPagination.ACTION_PREVIOUS);
        }).get();
        assertEquals(List.of("5", "1", "5", "1"), asked);
        // no pages: the whole control is off
        page(0, 0);
        assertTrue(pagination.isDisabled());
    }
}
