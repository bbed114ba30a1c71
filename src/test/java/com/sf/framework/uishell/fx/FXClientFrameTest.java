/*
 * Drives the main window after a sign-in as operator through the login window, reusing
 * FXLoginControllerTest's toolkit start, server start, lookups and dialog answering. Each test
 * starts a fresh server and deletes the questionnaire file before and after, so signInAsOperator
 * meets the B0076 message and the questionnaire every time. The tests then cover the window's
 * parts, loaded menus and their tabs, the modal inner window, FXClientStage's root wrapping,
 * about, exit, close to tray, the export password, logout and the language switch. Tests that
 * change app cache settings or the locale put them back in finally blocks.
 */
package com.sf.framework.uishell.fx;

import static com.sf.framework.uishell.fx.controller.FXLoginControllerTest.answer;
import static com.sf.framework.uishell.fx.controller.FXLoginControllerTest.button;
import static com.sf.framework.uishell.fx.controller.FXLoginControllerTest.closeNoticeBoard;
import static com.sf.framework.uishell.fx.controller.FXLoginControllerTest.find;
import static com.sf.framework.uishell.fx.controller.FXLoginControllerTest.openLogin;
import static com.sf.framework.uishell.fx.controller.FXLoginControllerTest.signIn;
import static com.sf.framework.uishell.fx.controller.FXLoginControllerTest.text;
import static com.sf.framework.uishell.fx.controller.FXLoginControllerTest.waitFor;
import static com.sf.framework.uishell.fx.controller.FXLoginControllerTest.waitForMainWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.core.model.MenuItemModel;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.uishell.fx.controller.FXLoginControllerTest;
import com.sf.framework.uishell.fx.extend.FXClientModalWindow;
import com.sf.framework.uishell.fx.extend.FXClientStage;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.FXUtil;
import com.sf.integration.clientrpc.domain.ClientMenuGroup;
import com.sf.integration.clientrpc.domain.ClientMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Accordion;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.util.WaitForAsyncUtils;

import standin.server.StandInServer;

/**
 * The main window's jobs after a sign-in through the login window against the stand-in server.
 */
public class FXClientFrameTest {

    /**
     * File the submitted questionnaire answers are written to. The first test reads it back after
     * the sign-in.
     */
    private static final File QUESTIONNAIRE = new File("data/standin/userqi/operator.json");

    /**
     * TestFX's interact runs its block on the FX thread and waits for it, so every scene change
     * below goes through the robot or asyncFx.
     */
    private final FxRobot robot = new FxRobot();

    private StandInServer server;

    @BeforeAll
    public static void startToolkit() throws Exception {
        // Registers the primary stage and loads the zh_CN resources once. Every text(...)
        // comparison in this class depends on that language.
        FXLoginControllerTest.startToolkit();
    }

    @BeforeEach
    public void startServer() throws Exception {
        // Deleted before the server starts, so the file read later can only come from this test's
        // own sign-in.
        QUESTIONNAIRE.delete();
        server = FXLoginControllerTest.startServer("operator");
    }

    @AfterEach
    public void stopServer() throws Exception {
        // Windows are closed and the session is dropped before the server stops, so nothing is
        // still talking to it.
        FXLoginControllerTest.closeAll();
        server.stop();
        QUESTIONNAIRE.delete();
    }

    /**
     * A sub UI that may refuse to close.
     */
    public static class SampleSubUI extends FXClientSubUI {

        /**
         * Static because the test flips it while the tab holds an instance the test never sees. It
         * is read on every close attempt.
         */
        static boolean keepOpen;

        public SampleSubUI(MenuItemModel itemModel) {
            super(itemModel);
        }

        @Override
        public boolean formClosing() {
            // Returning false vetoes the close. The tab-close check relies on this to keep the
            // tab.
            return !keepOpen;
        }

        @Override
        protected void beforeUIinitData() {
        }

        @Override
        protected Node initUI() {
            return new Label("sample");
        }
    }

    /**
     * Signs in as operator, whose password is weak and who has not answered the questionnaire.
     *
     * @return the main window
     */
    private FXClientFrame signInAsOperator() throws Exception {
        Parent login = openLogin();
        signIn(login, "operator", "123456");
        // The first message box after this sign-in is B0076, answered with OK. The questionnaire
        // shows after it.
        assertEquals(text("B0076"), answer(ButtonData.OK_DONE));
        // The questionnaire's window is reached through one of its fields; its other controls are
        // then looked up under that root only.
        Parent qi = find("#text2").getScene().getRoot();
        robot.clickOn((Node) find(qi, "#radioButton1"));
        robot.clickOn((Node) find(qi, "#checkBox2"));
        // Text is set inside interact because it changes controls off the test thread. The clicks
        // above go through the robot.
        robot.interact(() -> {
            ((TextField) find(qi, "#text2")).setText("Li Lei");
            ((TextField) find(qi, "#text3")).setText("13800000000");
        });
        // Submitting brings up the notice board. false leaves "never show" unticked before the
        // board is closed.
        closeNoticeBoard(() -> {
            robot.clickOn(button(qi, "qi.submit"));
            return null;
        }, false);
        return waitForMainWindow();
    }

    @Test
    public void questionnaireMenusTabsAndStatusBar() throws Exception {
        FXClientFrame frame = signInAsOperator();
        String saved = new String(Files.readAllBytes(QUESTIONNAIRE.toPath()), "UTF-8");
        // The saved JSON must hold the typed contact name and the chosen shop option as "1".
        assertTrue(saved.contains("\"contactName\": \"Li Lei\"") && saved.contains("\"isOpenShop\": \"1\""), saved);

        Parent root = frame.getScene().getRoot();
        for (String id : new String[] {"#labelTop", "#left", "#center", "#btnHelp", "#btnAbout", "#btnLogout",
                "#btnExit", "#labelBottom"}) {
            assertNotNull(find(root, id), id);
        }
        // The language button is absent for this role. The language test adds it by changing the
        // role and rebuilding the frame.
        assertFalse(robot.from(root).lookup("#btnChange").tryQuery().isPresent());
        String top = ((Label) find(root, "#labelTop")).getText();
        assertTrue(top.contains("operator") && top.contains("7550000002"), top);
        assertFalse(((Label) find(root, "#printNumber")).isVisible());
        Accordion left = find(root, "#left");
        // The first accordion pane and the button below come from operator's menus, which are
        // present before any menu is loaded by hand.
        assertEquals("示例", left.getPanes().get(0).getText());
        assertNotNull(button(root, "记录查询"));

        // A tab per opened sub UI; the sub UI may refuse the tab's close button; the tab menu closes.
        ClientMenuItem item = new ClientMenuItem();
        // A menu item whose className is SampleSubUI, so clicking its button opens that sub UI and
        // its formClosing hook takes part in closing.
        item.setId(9L);
        item.setMenuName("样例");
        item.setMenuNameUS("Sample");
        item.setClassName(SampleSubUI.class.getName());
        item.setMenuEnable(1L);
        ClientMenuGroup group = new ClientMenuGroup();
        group.setId(9L);
        group.setGroupName("测试");
        group.setClientItems(Arrays.asList(item));
        // loadMenus changes the scene graph, so it runs inside interact.
        robot.interact(() -> frame.loadMenus(Arrays.asList(group)));
        robot.clickOn(button(root, "样例"));
        // A second click on the same item must not add a second tab: one tab for each opened sub
        // UI.
        robot.clickOn(button(root, "样例"));
        TabPane tabs = find(root, ".tab-pane");
        assertEquals(1, tabs.getTabs().size());
        assertEquals("样例", tabs.getTabs().get(0).getText());
        SampleSubUI.keepOpen = true;
        // With keepOpen true, formClosing returns false and the tab stays.
        robot.clickOn((Node) find(root, ".tab-close-button"));
        assertEquals(1, tabs.getTabs().size());
        SampleSubUI.keepOpen = false;
        robot.clickOn((Node) find(root, ".tab-close-button"));
        assertEquals(0, tabs.getTabs().size());
        robot.clickOn(button(root, "样例"));
        TabPane reopened = find(root, ".tab-pane");
        // The first item of the tab's context menu is the close command, labelled with the
        // framework message A0242. Firing it directly avoids opening the menu.
        MenuItem close = reopened.getTabs().get(0).getContextMenu().getItems().get(0);
        assertEquals(SystemToolkit.getPluginJarMessage("framework", "A0242"), close.getText());
        robot.interact(close::fire);
        assertEquals(0, reopened.getTabs().size());

        // A modal inner window over a gray layer; a refused hide keeps it shown, and the close
        // button then asks its callback once and takes the window and its gray layer away.
        AnchorPane center = find(root, "#center");
        // Child count before the modal shows. Showing adds two nodes, the gray layer and the
        // window, and a close must bring the count back to this.
        int children = center.getChildren().size();
        AtomicInteger asked = new AtomicInteger();
        AtomicBoolean refuse = new AtomicBoolean(true);
        // Built on the FX thread through asyncFx. The last argument is the close callback: it
        // counts each call in asked and refuses while refuse is set.
        FXClientModalWindow modal = WaitForAsyncUtils.asyncFx(() -> new FXClientModalWindow("modal", null, center,
                null, w -> {
                    asked.incrementAndGet();
                    return !refuse.get();
                })).get();
        robot.interact(() -> {
            modal.setContentPane(new Label("modal"));
            modal.setShow(true);
        });
        assertEquals(children + 2, center.getChildren().size());
        // setShow(false) asks the callback (the first call), which refuses, so the window stays
        // visible and stays in center.
        robot.interact(() -> modal.setShow(false));
        assertTrue(modal.getVisiable() && center.getChildren().contains(modal));
        refuse.set(false);
        // The close button is found by its text "x". With refuse cleared, the second call to the
        // callback lets the window go.
        robot.clickOn(robot.from(modal).lookup((Button b) -> "x".equals(b.getText())).queryButton());
        // Exactly two asks, one for the refused hide and one for the close button, so the close
        // asks only once.
        assertEquals(2, asked.get());
        assertFalse(modal.getVisiable());
        assertEquals(children, center.getChildren().size());
    }

    @Test
    public void stageWrapsEachRootAndSceneItIsGiven() throws Exception {
        // The stage is created on the FX thread. The parent checks below show that setScene puts
        // the scene's root inside a container of its own.
        FXClientStage stage = WaitForAsyncUtils.asyncFx(FXClientStage::new).get();
        Label first = new Label("first");
        Label second = new Label("second");
        Scene scene = WaitForAsyncUtils.asyncFx(() -> new Scene(first)).get();
        Scene other = WaitForAsyncUtils.asyncFx(() -> new Scene(new Label("other"))).get();
        robot.interact(() -> {
            stage.setScene(scene);
            scene.setRoot(second);
        });
        // Replacing the root after setScene wraps the new root too: first is left without a
        // parent, and second sits under the scene's root, which is that container.
        assertNull(first.getParent());
        assertEquals(scene.getRoot(), second.getParent());
        // Another scene, then none: the scene left gets its own root back.
        robot.interact(() -> stage.setScene(other));
        // Moving the stage to another scene gives the scene it left its own root, second, back.
        assertEquals(second, scene.getRoot());
        robot.interact(() -> stage.setScene(null));
        // setScene(null) unwraps the other scene as well, so its root is the Label again.
        assertTrue(other.getRoot() instanceof Label);
    }

    @Test
    public void aboutExitCloseToTrayExportPasswordAndLogout() throws Exception {
        FXClientFrame frame = signInAsOperator();
        Parent root = frame.getScene().getRoot();

        robot.clickOn((Node) find(root, "#btnAbout"));
        Parent about = find("#labelCopyright").getScene().getRoot();
        assertEquals(text("about.appname"), ((Label) find(about, "#labelRight1")).getText());
        robot.clickOn((Node) find(about, "#btnOK"));
        // Waits until the about window has closed, so later lookups can't find its controls.
        waitFor(() -> !about.getScene().getWindow().isShowing());

        // Exit asks first; No keeps the window.
        robot.clickOn((Node) find(root, "#btnExit"));
        // Exit asks for confirmation with exit.confirm. Answering No must leave the frame showing.
        assertEquals(text("exit.confirm"), answer(ButtonData.NO));
        assertTrue(frame.isShowing());

        // Closing the window asks where to; "to the tray" remembered hides it at once next time.
        String remember = SystemToolkit.getAppCacheConfig(FXClientFrame.CLOSE_ACTION_REMEMBER);
        String action = SystemToolkit.getAppCacheConfig(FXClientFrame.DEFAULT_CLOSE_ACTION);
        try {
            // Firing WINDOW_CLOSE_REQUEST on the frame acts like the window's own close. The
            // dialog with rbMin and checkboxRemember then shows inside root.
            robot.interact(() -> Event.fireEvent(frame, new WindowEvent(frame, WindowEvent.WINDOW_CLOSE_REQUEST)));
            robot.clickOn((Node) find(root, "#rbMin"));
            robot.clickOn((Node) find(root, "#checkboxRemember"));
            robot.clickOn((Node) find(root, "#btnOK"));
            waitFor(() -> !frame.isShowing());
            assertEquals("true", SystemToolkit.getAppCacheConfig(FXClientFrame.CLOSE_ACTION_REMEMBER));
            // Ticking remember stores "true", and the tray choice is stored as "0".
            assertEquals("0", SystemToolkit.getAppCacheConfig(FXClientFrame.DEFAULT_CLOSE_ACTION));
            frame.setVisible(true);
            waitFor(frame::isShowing);
            // With the choice remembered, a second close request hides the frame at once, and no
            // closeUI dialog is built.
            robot.interact(() -> Event.fireEvent(frame, new WindowEvent(frame, WindowEvent.WINDOW_CLOSE_REQUEST)));
            waitFor(() -> !frame.isShowing());
            assertFalse(robot.from(root).lookup("#closeUI").tryQuery().isPresent());
            frame.setVisible(true);
            waitFor(frame::isShowing);
        } finally {
            SystemToolkit.putAppCacheConfig(FXClientFrame.CLOSE_ACTION_REMEMBER, remember);
            SystemToolkit.putAppCacheConfig(FXClientFrame.DEFAULT_CLOSE_ACTION, action);
        }

        // The export password is asked for and checked before the export runs.
        UserContent.getInstance().getUser().setExportPassword("x9");
        AtomicBoolean exported = new AtomicBoolean();
        for (String password : new String[] {"x8", "x9"}) {
            // The export action is passed as a callback, and exported is set only when the
            // callback runs.
            robot.interact(() -> FXUtil.showInputPassword4Export(() -> exported.set(true)));
            PasswordField field = find("#passwordField");
            assertEquals(text("B0084"), ((Label) find(field.getScene().getRoot(), "#noticeLabel")).getText());
            robot.interact(() -> field.setText(password));
            robot.clickOn(button(field.getScene().getRoot(), "button.ok"));
            // Only a wrong password leaves exported false and brings the B0082 box. The export's
            // callback is awaited after the loop.
            if (!exported.get()) {
                assertEquals(text("B0082"), answer(ButtonData.OK_DONE));
            }
        }
        waitFor(exported::get);

        // Logout asks, tells the server and goes back to the login window.
        robot.clickOn((Node) find(root, "#btnLogout"));
        // Logout asks with B0041. Yes signs out, hides the frame and shows the login window again.
        assertEquals(text("B0041"), answer(ButtonData.YES));
        waitFor(() -> FXClientLoginFrame.getInstance() != null && FXClientLoginFrame.getInstance().isShowing());
        assertFalse(frame.isShowing());
        assertFalse(UserContent.getInstance().isLogin());
        // The server's session log must hold operator's logout, which shows the server was told.
        String sessions = new String(Files.readAllBytes(new File("data/standin/sessions.log").toPath()), "UTF-8");
        assertTrue(sessions.contains("logout operator"), sessions);
    }

    @Test
    public void languageFromTheMainWindowIsSavedOnTheServer() throws Exception {
        FXClientFrame frame = signInAsOperator();
        // Language, default locale and resource bundle are saved here and restored in finally,
        // since switching the language changes all three for the tests that follow.
        String savedLanguage = SystemToolkit.getAppCacheConfig("system.language");
        Locale savedLocale = Locale.getDefault();
        try {
            // Only an overseas user has the language button: the frame is rebuilt for one.
            UserContent.getInstance().getUser().setRoleId((long) UserContent.VIP_TYPE_OVERSEA_WEIGHT_USER);
            robot.interact(frame::rebuildRoot);
            waitFor(() -> FXClientFrame.getInstance() != frame && FXClientFrame.getInstance().isShowing());
            FXClientFrame overseas = FXClientFrame.getInstance();
            robot.clickOn((Node) find(overseas.getScene().getRoot(), "#btnChange"));
            ComboBox<Locale> languages = find("#comboboxLanguage");
            robot.interact(() -> languages.getSelectionModel().select(Locale.US));
            robot.clickOn(button(languages.getScene().getRoot(), "button.ok"));
            // Choosing en_US rebuilds the frame again and hides the overseas frame.
            waitFor(() -> FXClientFrame.getInstance() != overseas && FXClientFrame.getInstance().isShowing());
            assertFalse(overseas.isShowing());
            String top = ((Label) find(FXClientFrame.getInstance().getScene().getRoot(), "#labelTop")).getText();
            // The header is A0314 with {0} as the user and {1} as the number, now taken from the
            // English resources.
            assertEquals(text("A0314").replace("{0}", "operator").replace("{1}", "7550000002"), top);
            assertTrue(top.startsWith("Welcome"), top);
            assertEquals("en_US", SystemToolkit.getAppCacheConfig("system.language"));
            String kept = new String(Files.readAllBytes(new File("data/standin/languages.properties").toPath()),
                    "UTF-8");
            // The server's languages.properties must map operator to en_US.
            assertTrue(kept.contains("operator=en_US"), kept);
        } finally {
            SystemToolkit.putAppCacheConfig("system.language", savedLanguage);
            Locale.setDefault(savedLocale);
            ApplicationContent.getInstance().setLanguage("zh_CN");
            GlobeResourceProvider.initResourceBundle();
        }
    }
}
