/*
 * Runs ApplicationUpgradeTaskNew.taskWorking against a StandInServer that serves a copy of the
 * upgrade folder, in three cases: a new launcher version, a launcher file missing on the server,
 * and newer minor application versions. version.txt holds "launcher|application" versions. The
 * task downloads launcher.jar and version.ini into ../launcher beside user.dir, and for a new
 * application version it shows a JavaFX dialog. The HTTP transport, resource bundles and a visible
 * FXClientLoginFrame are set up before the task runs. finally puts back user.dir and compact mode,
 * hides and releases the frame, and stops the server.
 */
package com.sf.framework.core.task;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.core.transport.HttpTransporterFactory;
import com.sf.framework.uishell.fx.FXClientLoginFrame;
import com.sf.framework.util.system.SystemToolkit;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

import standin.server.StandInServer;

/**
 * The upgrade check against the stand-in. The launcher goes to ../launcher beside the working
 * folder (user.dir), so the test runs it from a working folder in a temporary folder.
 */
public class ApplicationUpgradeTaskNewTest {

    /**
     * The source launcher files, resolved against the starting working folder; both the served
     * copy and the downloaded result are compared byte for byte with them.
     */
    private static final Path LAUNCHER = Paths.get("stubs/data/upgrade/UpgradeApplication/launcher");

    @Test
    public void newLauncherIsDownloadedAndANewMinorVersionIsOffered(@TempDir Path tmp) throws Exception {
        Path app = tmp.resolve("app");
        // StandInServer.create(app) serves from app, so the files under this folder are what the
        // task fetches.
        Path served = app.resolve("stubs/data/upgrade/UpgradeApplication");
        Files.createDirectories(served.resolve("launcher"));
        Files.createDirectories(app.resolve("config"));
        // A copy of the settings goes under app, the working folder the task runs in.
        Files.copy(Paths.get("config/system.properties"), app.resolve("config/system.properties"));
        for (String f : new String[] { "launcher.jar", "version.ini" }) {
            Files.copy(LAUNCHER.resolve(f), served.resolve("launcher/" + f));
        }
        StandInServer server = StandInServer.create(app);
        server.start();
        HttpTransporterFactory.init();
        FxToolkit.registerPrimaryStage();
        GlobeResourceProvider.initResourceBundle();
        SystemToolkit.getAppCacheConfig("default.user");
        // A one-element array, so that the lambda run on the FX thread can hand the frame back for
        // cleanup.
        FXClientLoginFrame[] owner = new FXClientLoginFrame[1];
        FxToolkit.setupFixture(() -> {
            owner[0] = new FXClientLoginFrame(false);
            owner[0].show();
        });
        String userDir = System.getProperty("user.dir");
        // Set only after the server and frame have started, so only the task resolves its paths
        // against app; ../launcher then means tmp/launcher.
        System.setProperty("user.dir", app.toString());
        try {
            ApplicationUpgradeTaskNew task = new ApplicationUpgradeTaskNew();
            assertEquals("1.0", SystemToolkit.getApplicationVersion());
            // Launcher version differs (none here), application version the same: download only.
            Files.write(served.resolve("version.txt"), "2.0|1.0".getBytes());
            task.taskWorking();
            assertArrayEquals(Files.readAllBytes(LAUNCHER.resolve("launcher.jar")),
                    Files.readAllBytes(tmp.resolve("launcher/launcher.jar")));
            assertArrayEquals(Files.readAllBytes(LAUNCHER.resolve("version.ini")),
                    Files.readAllBytes(tmp.resolve("launcher/version.ini")));
            // The launchertmp folder must not be left behind once the download has finished.
            assertFalse(Files.exists(tmp.resolve("launchertmp")));
            WaitForAsyncUtils.waitForFxEvents();
            // The application version is unchanged, so no dialog may appear; waitForFxEvents first
            // lets queued FX work run, so a late dialog would still be caught.
            assertNull(dialog());

            // A launcher file that fails to download: the launcher in place is kept whole.
            Files.delete(served.resolve("launcher/launcher.jar"));
            // The local launcher is now at 1.0 while version.txt still names 2.0, so the task
            // tries again, and this time the download of launcher.jar fails.
            task.taskWorking();
            assertArrayEquals(Files.readAllBytes(LAUNCHER.resolve("launcher.jar")),
                    Files.readAllBytes(tmp.resolve("launcher/launcher.jar")));

            // Same launcher version (1.0 now): no download. A later minor version, one or two
            // steps on: the user is asked to upgrade; in transfer compact mode the answer starts
            // no launcher and the client keeps running.
            Files.delete(tmp.resolve("launcher/launcher.jar"));
            // ApplicationContent is shared across tests, so finally sets this back to false.
            ApplicationContent.getInstance().setTransferCompactMode(true);
            for (String appVersion : new String[] { "1.1", "1.2" }) {
                // Launcher 1.0 matches the local version.ini, so the launcher.jar deleted above
                // must stay absent; 1.1 and 1.2 are one and two minor steps past 1.0.
                Files.write(served.resolve("version.txt"), ("1.0|" + appVersion).getBytes());
                task.taskWorking();
                assertFalse(Files.exists(tmp.resolve("launcher/launcher.jar")));
                // The dialog is opened asynchronously on the FX thread, so the test polls for it
                // for up to ten seconds.
                WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> dialog() != null);
                DialogPane pane = dialog();
                assertEquals(SystemToolkit.getPluginMessage("upgrade.version.new"), pane.getContentText());
                // Fires the button of the first button type on the FX thread, and get() blocks
                // until that has run; the dialog must be gone before the next version is tried.
                WaitForAsyncUtils.asyncFx(() -> ((Button) pane.lookupButton(pane.getButtonTypes().get(0))).fire()).get();
                WaitForAsyncUtils.waitForFxEvents();
                assertNull(dialog());
            }
        } finally {
            System.setProperty("user.dir", userDir);
            ApplicationContent.getInstance().setTransferCompactMode(false);
            // The frame is hidden on the FX thread before release is called on it.
            FxToolkit.setupFixture(() -> owner[0].hide());
            owner[0].release();
            server.stop();
        }
    }

    /**
     * @return the dialog showing, or null
     */
    private static DialogPane dialog() throws Exception {
        // Window.getWindows is read on the FX thread; the first showing window whose scene root is
        // a DialogPane is taken, and get() waits for that result.
        return WaitForAsyncUtils.asyncFx(() -> Window.getWindows().stream().filter(Window::isShowing)
                .map(w -> w.getScene().getRoot()).filter(r -> r instanceof DialogPane).map(r -> (DialogPane) r)
                .findFirst().orElse(null)).get();
    }
}
