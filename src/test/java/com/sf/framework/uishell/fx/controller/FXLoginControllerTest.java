/*
 * Tests the login window against the StandInServer started here, and is also the helper library
 * that FXClientFrameTest imports statically: toolkit start, server start and teardown, text
 * lookup, waiting lookups, answering message boxes, opening the window, signing in, closing the
 * notice board and waiting for the main window. Each test starts a server for demo and ends in
 * closeAll, which signs out, hides every window except TestFX's registered stage, releases the
 * frame singletons and clears the encrypt key. The waiting lookups allow twenty seconds and then
 * drain pending FX events. Tests that change the proxy, language, locale or time zone restore them
 * in finally.
 */
package com.sf.framework.uishell.fx.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.common.domain.Order4ZdPrint;
import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.core.transport.HttpTransporterFactory;
import com.sf.framework.uishell.fx.FXClientFrame;
import com.sf.framework.uishell.fx.FXClientLoginFrame;
import com.sf.framework.util.db.DBUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.other.AdBoard;

import java.io.File;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

import standin.server.StandInServer;

/**
 * The sign-in window against the stand-in server started here: its messages, the verify code,
 * remember password and auto sign-in, the proxy test and the language chosen before sign-in.
 */
public class FXLoginControllerTest {

    /**
     * Static so that the static helpers, used from FXClientFrameTest as well, share one robot.
     */
    private static final FxRobot robot = new FxRobot();

    private StandInServer server;

    @BeforeAll
    public static void startToolkit() throws Exception {
        // TestFX's primary stage. closeAll hides every other window but never this one.
        FxToolkit.registerPrimaryStage();
        ApplicationContent.getInstance().setLanguage("zh_CN");
        GlobeResourceProvider.initResourceBundle();
        // The HTTP transport is set up once, before any test signs in.
        HttpTransporterFactory.init();
    }

    @BeforeEach
    public void startServer() throws Exception {
        server = startServer("demo");
    }

    @AfterEach
    public void stopServer() throws Exception {
        closeAll();
        server.stop();
    }

    /**
     * A stand-in server for a client that has not signed in nor shaken hands yet, the user's local
     * store gone (closed as logout closes it, the offline queue kept open).
     */
    public static StandInServer startServer(String user) throws Exception {
        // Logout and an empty encrypt key put the client back to before the handshake. Cache
        // server 2 is closed before the user's store file is deleted.
        UserContent.getInstance().logout();
        SystemContent.getInstance().setEncryptKey("");
        DBUtil.closeCacheServer(2);
        // Deleting data/sf<user>.yap leaves no records from an earlier run in that user's store.
        new File("data/sf" + user + ".yap").delete();
        // Created over the working directory, which is the base of the data/standin files the
        // tests read back.
        StandInServer s = StandInServer.create(Paths.get(""));
        s.start();
        return s;
    }

    /**
     * Signs out locally (as logout does), closes every window the test left open and drops the
     * transport key, as a fresh start has.
     */
    public static void closeAll() throws Exception {
        // Runs on the FX thread before any window is hidden.
        robot.interact(() -> ApplicationContent.getInstance().destory(false));
        // Twice, for windows the first round let show (a logout shows the login window later).
        for (int i = 0; i < 2; i++) {
            // Each round hides the windows and then releases whichever frame singletons exist.
            robot.interact(() -> {
                // Copied into a list first, because hiding a window removes it from
                // Window.getWindows() during the loop.
                for (Window w : new ArrayList<>(Window.getWindows())) {
                    if (w != FxToolkit.toolkitContext().getRegisteredStage()) {
                        w.hide();
                    }
                }
                if (FXClientFrame.getInstance() != null) {
                    FXClientFrame.getInstance().release();
                }
                if (FXClientLoginFrame.getInstance() != null) {
                    FXClientLoginFrame.getInstance().release();
                }
            });
        }
        UserContent.getInstance().logout();
        SystemContent.getInstance().setEncryptKey("");
    }

    public static String text(String key) {
        return SystemToolkit.getPluginMessage(key);
    }

    /**
     * Waits up to 20 seconds for the condition and throws a TimeoutException past that. Draining
     * FX events afterwards lets queued work finish before the caller reads the scene.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, condition);
        WaitForAsyncUtils.waitForFxEvents();
    }

    /**
     * Waits until the node exists in any open window. The root-scoped version below does not wait
     * and expects the node to be there already.
     */
    public static <T extends Node> T find(String query) throws Exception {
        waitFor(() -> robot.lookup(query).tryQuery().isPresent());
        return robot.lookup(query).query();
    }

    public static <T extends Node> T find(Parent root, String query) {
        return robot.from(root).lookup(query).query();
    }

    /**
     * Matches a button by its localized text for key, so the lookup follows the current language.
     */
    public static Button button(Parent root, String key) {
        return robot.from(root).lookup((Button b) -> text(key).equals(b.getText())).query();
    }

    /**
     * Answers the message box that shows next with its button of the given kind.
     *
     * @return the message it showed
     */
    public static String answer(ButtonData data) throws Exception {
        DialogPane pane = find(".dialog-pane");
        // Read before clicking, because the pane may have left its scene once the box closes.
        String message = pane.getContentText();
        for (ButtonType type : pane.getButtonTypes()) {
            // Every button of the given kind is clicked. If there is none, nothing is clicked and
            // the wait below times out.
            if (type.getButtonData() == data) {
                robot.clickOn(pane.lookupButton(type));
            }
        }
        // A pane without a scene, or a hidden window, both count as closed.
        waitFor(() -> pane.getScene() == null || !pane.getScene().getWindow().isShowing());
        return message;
    }

    /**
     * Opens the login window as the program does, through its frame class.
     *
     * @return its content
     */
    public static Parent openLogin() throws Exception {
        // Built on the FX thread. With false there is no auto sign-in, so showDialog has to show
        // it.
        FXClientLoginFrame frame = WaitForAsyncUtils.asyncFx(() -> new FXClientLoginFrame(false)).get();
        frame.showDialog();
        waitFor(frame::isShowing);
        return frame.getScene().getRoot();
    }

    /**
     * Types the user and password and presses the login button.
     */
    public static void signIn(Parent login, String user, String password) throws Exception {
        ProgressIndicator progress = find(login, ".progress-indicator");
        // Typing waits until the progress indicator has hidden.
        waitFor(() -> !progress.isVisible());
        ComboBox<String> txtUser = find(login, "#txtUser");
        PasswordField txtPassword = find(login, "#txtPassword");
        robot.interact(() -> {
            txtUser.setValue(user);
            txtPassword.setText(password);
        });
        robot.clickOn((Node) find(login, "#btnLogin"));
    }

    /**
     * Takes the step that brings the notice board after sign-in and closes the board. The board
     * measures AWT's screen when shown, which a headless run has not, so that failure is let pass.
     *
     * @return the notice board's content
     */
    public static Parent closeNoticeBoard(Callable<?> step, boolean neverShow) throws Exception {
        // Exceptions from FX tasks are not rethrown here, so the board's screen failure can't fail
        // the waits. finally drops the collected ones and turns checking back on.
        WaitForAsyncUtils.autoCheckException = false;
        try {
            step.call();
            Parent board = find("#neverShowCheckBox").getScene().getRoot();
            // Its bottom bar is below a headless screen, where the board is not maximized.
            CheckBox never = find(board, "#neverShowCheckBox");
            // Both controls are fired directly, not clicked, since the bottom bar can lie below a
            // headless screen.
            Button close = button(board, "button.close");
            robot.interact(() -> {
                never.setSelected(neverShow);
                close.fire();
            });
            return board;
        } finally {
            WaitForAsyncUtils.clearExceptions();
            WaitForAsyncUtils.autoCheckException = true;
        }
    }

    public static FXClientFrame waitForMainWindow() throws Exception {
        waitFor(() -> FXClientFrame.getInstance() != null && FXClientFrame.getInstance().isShowing());
        return FXClientFrame.getInstance();
    }

    @Test
    public void messagesForMissingOrWrongInputThenVerifyCode() throws Exception {
        Parent login = openLogin();
        for (String id : new String[] {"#txtUser", "#txtPassword", "#cbRemember", "#cbAutoLogin", "#btnLogin",
                "#btnCancel", "#labelProxy", "#labelLanguage", "#tbProxy", "#ivLogo"}) {
            assertNotNull(find(login, id), id);
        }
        signIn(login, "", "");
        // Empty user and empty password give login.null.msg. Each of the next two cases leaves one
        // field empty and gets its own message.
        assertEquals(text("login.null.msg"), answer(ButtonData.OK_DONE));
        signIn(login, "demo", "");
        assertEquals(text("login.password.null"), answer(ButtonData.OK_DONE));
        signIn(login, "", "Passw0rd");
        assertEquals(text("login.username.null"), answer(ButtonData.OK_DONE));

        // The server's errorInfo key comes out as its text; the third failure brings the verify code.
        VBox center = find(login, "#vboxCenter");
        // Three wrong passwords: the verify code row is absent before each try, and it is added
        // after the third one.
        for (int i = 0; i < 3; i++) {
            assertFalse(center.getChildren().stream().anyMatch(n -> "hboxVerifyCode".equals(n.getId())));
            signIn(login, "demo", "wrong");
            assertEquals(text("login.password.error"), answer(ButtonData.OK_DONE));
        }
        assertTrue(center.getChildren().stream().anyMatch(n -> "hboxVerifyCode".equals(n.getId())));
        assertNotNull(((ImageView) find(login, "#imageVerifyCode")).getImage());
        // The right password with an empty verify code is refused with login.verifycode.error.
        signIn(login, "demo", "Passw0rd");
        assertEquals(text("login.verifycode.error"), answer(ButtonData.OK_DONE));
    }

    @Test
    public void signInRemembersTheUserAndSignsInByItselfNextTime() throws Exception {
        Parent login = openLogin();
        // The user first: choosing one whose password is not remembered unticks remember password.
        ComboBox<String> user = find(login, "#txtUser");
        robot.interact(() -> user.setValue("demo"));
        robot.clickOn((Node) find(login, "#cbAutoLogin"));
        assertTrue(((CheckBox) find(login, "#cbRemember")).isSelected());
        // After sign-in: the stand-in's notice and its two ads; "don't show again" is kept.
        Parent board = closeNoticeBoard(() -> {
            // true keeps "never show", so the auto sign-in at the end brings no board.
            signIn(login, "demo", "Passw0rd");
            return null;
        }, true);
        assertEquals("Welcome", ((Label) find(board, "#noticeLabel")).getText());
        // The board shows the server's notice text and pages through its two ads.
        assertEquals(2, ((AdBoard<?>) find(board, ".pagination")).getPageCount());

        Parent main = waitForMainWindow().getScene().getRoot();
        String top = ((Label) find(main, "#labelTop")).getText();
        assertTrue(top.contains("demo") && top.contains("7550000001"), top);
        // The sign-in stored the remembered password, auto login for demo and demo as the default
        // user, which the later auto sign-in reads.
        assertEquals("Passw0rd", SystemToolkit.getCacheConfig("user.demo", true));
        assertEquals("true", SystemToolkit.getAppCacheConfig("demo.autologin"));
        assertEquals("demo", SystemToolkit.getAppCacheConfig("default.user"));

        // Logout asks, then brings back the login window with the cached user and password.
        robot.clickOn((Node) find(main, "#btnLogout"));
        assertEquals(text("B0041"), answer(ButtonData.YES));
        waitFor(() -> FXClientLoginFrame.getInstance() != null && FXClientLoginFrame.getInstance().isShowing());
        Parent again = FXClientLoginFrame.getInstance().getScene().getRoot();
        assertEquals("demo", ((ComboBox<?>) find(again, "#txtUser")).getValue());
        assertEquals("Passw0rd", ((PasswordField) find(again, "#txtPassword")).getText());

        // The next start signs in without showing the login window, and no notice board.
        robot.interact(() -> FXClientLoginFrame.getInstance().hide());
        // With true the frame signs in from the cached settings and never shows. The main window
        // opens without a notice board.
        FXClientLoginFrame auto = WaitForAsyncUtils.asyncFx(() -> new FXClientLoginFrame(true)).get();
        assertTrue(auto.isAutoLogin());
        waitForMainWindow();
        assertFalse(auto.isShowing());
        assertFalse(robot.lookup("#neverShowCheckBox").tryQuery().isPresent());
    }

    @Test
    public void aReplyWithoutItsFieldsFailsAndAnAfternoonSignInKeepsTodaysPrintRecords() throws Exception {
        // An empty reply map lacks the fields handleData reads, so it throws a RuntimeException.
        assertThrows(RuntimeException.class, () -> new FXLoginController().handleData(new HashMap<>()));

        // A zone where it is now 15 o'clock: records from before today go, this morning's stay.
        TimeZone saved = TimeZone.getDefault();
        // Offset that makes local time 15:00. At 08 UTC, floorMod(15 - 8, 24) = 7, giving UTC+7.
        // At 20 UTC, floorMod(-5, 24) = 19, which is above 14 and becomes -5, giving UTC-5.
        // Offsets therefore stay within -9..+14.
        int offset = Math.floorMod(15 - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24);
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 14 ? offset - 24 : offset)));
        try {
            Calendar morning = Calendar.getInstance();
            // 09:00 today in the new zone, earlier than the current 15:00. The clone below is the
            // same hour a day earlier.
            morning.set(Calendar.HOUR_OF_DAY, 9);
            Calendar yesterday = (Calendar) morning.clone();
            yesterday.add(Calendar.DATE, -1);
            // Opens demo's store so that both records exist before the sign-in trims them.
            DBUtil.initUserCacheManager("demo");
            for (Calendar downloaded : new Calendar[] {morning, yesterday}) {
                Order4ZdPrint record = new Order4ZdPrint();
                record.setDownloadTm(downloaded.getTime());
                DBUtil.getUserCacheManager().save(record);
            }
            Parent login = openLogin();
            closeNoticeBoard(() -> {
                signIn(login, "demo", "Passw0rd");
                return null;
            }, false);
            waitForMainWindow();
            List<Order4ZdPrint> kept = DBUtil.getUserCacheManager().query(Order4ZdPrint.class);
            // Only the record from this morning survives the sign-in.
            assertEquals(1, kept.size());
            assertEquals(morning.getTime(), kept.get(0).getDownloadTm());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void proxyConnectivityTestAndLanguageBeforeSignIn() throws Exception {
        Parent login = openLogin();
        Window window = login.getScene().getWindow();
        // Height before the proxy panel opens. Clicking labelProxy must make the window taller.
        double height = window.getHeight();
        robot.clickOn((Node) find(login, "#labelProxy"));
        assertTrue(window.getHeight() > height);
        // Framework message B0003 is what a successful connectivity test shows.
        String reached = SystemToolkit.getPluginJarMessage("framework", "B0003");
        String savedLanguage = SystemToolkit.getAppCacheConfig("system.language");
        Locale savedLocale = Locale.getDefault();
        try {
            // Without a proxy the test connects and reports B0003.
            robot.clickOn((Node) find(login, "#btnConfirm"));
            assertEquals(reached, answer(ButtonData.OK_DONE));
            robot.clickOn((Node) find(login, "#cbUseProxy"));
            robot.interact(() -> {
                ((TextField) find(login, "#txtProxyURL")).setText("127.0.0.1");
                ((TextField) find(login, "#txtProxyPort")).setText("9");
            });
            robot.clickOn((Node) find(login, "#btnConfirm"));
            assertEquals(text("B0077"), answer(ButtonData.OK_DONE));
            assertEquals("9", SystemToolkit.getAppCacheConfig("proxyPort"));
            // Unticking the proxy makes the same test succeed again.
            robot.clickOn((Node) find(login, "#cbUseProxy"));
            robot.clickOn((Node) find(login, "#btnConfirm"));
            assertEquals(reached, answer(ButtonData.OK_DONE));

            // The chosen language rebuilds the login window in it.
            String userLabel = ((Label) find(login, "#labelUser")).getText();
            // The frame before the switch. The language change must replace it with a new, showing
            // instance.
            FXClientLoginFrame before = FXClientLoginFrame.getInstance();
            robot.clickOn((Node) find(login, "#labelLanguage"));
            ComboBox<Locale> languages = find("#comboboxLanguage");
            robot.interact(() -> languages.getSelectionModel().select(Locale.US));
            robot.clickOn(button(languages.getScene().getRoot(), "button.ok"));
            waitFor(() -> FXClientLoginFrame.getInstance() != before && FXClientLoginFrame.getInstance().isShowing());
            Parent rebuilt = FXClientLoginFrame.getInstance().getScene().getRoot();
            assertEquals("en_US", SystemToolkit.getAppCacheConfig("system.language"));
            // The user label now shows the system plugin's regDialog.username text in en_US, which
            // differs from the label shown before the switch.
            assertEquals(SystemToolkit.getPluginJarMessage("system", "regDialog.username"),
                    ((Label) find(rebuilt, "#labelUser")).getText());
            assertNotEquals(userLabel, ((Label) find(rebuilt, "#labelUser")).getText());
            assertFalse(before.isShowing());
        } finally {
            // Turning the proxy off and reinitialising the proxy server keeps later tests on a
            // direct connection.
            SystemToolkit.putAppCacheConfig("proxyEnable", "false");
            HttpTransporterFactory.initProxyServer();
            SystemToolkit.putAppCacheConfig("system.language", savedLanguage);
            Locale.setDefault(savedLocale);
            // zh_CN and its resource bundle are reloaded, because the text(...) comparisons in
            // later tests expect them.
            ApplicationContent.getInstance().setLanguage("zh_CN");
            GlobeResourceProvider.initResourceBundle();
        }
    }
}
