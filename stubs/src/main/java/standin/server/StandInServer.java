/*
 * Stand-in for the remote server the client talks to. It is a small local program for running and
 * testing the client; it is not the product's server. It speaks the client's protocol (one
 * Java-serialized object in, one back; DES after the handshake with the project's own DESSecret
 * and CommonUtil.jiamiString) and serves every path from its data files in stubs/data/.
 */
package standin.server;

import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.transport.impl.DESSecret;
import com.sf.framework.util.lang.BeanUtil;
import com.sf.framework.util.lang.CommonUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Properties;

/**
 * Entry point and wire codec of the stand-in server.
 * <p>
 * Start it in the repository root: it reads config/system.properties there and listens on
 * 127.0.0.1 at system.server.port. Service calls arrive as POST on /&lt;system.server.context&gt;/...
 * (with or without the ".action" suffix); the upgrade files are served as GET under the path of
 * upgrade.url. Requests are handled one at a time, because the transport key lives in
 * SystemContent, which DESSecret reads.
 */
public class StandInServer {

    private static final String CONFIG_FILE = "config/system.properties";

    private static final String HANDSHAKE = "/loginmgmt/handshake";

    private static final String VERIFY_CODE = "/VerifyCode";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Properties config;

    private final Services services;

    private final StandInData data;

    private final String context;

    private final String upgradePath;

    /**
     * Key set by the last handshake; requests and replies are encrypted with it.
     */
    private String currentKey = "";

    /**
     * Key of the handshake before, still accepted for a request that was on its way.
     */
    private String previousKey = "";

    /**
     * Key this server last put into SystemContent while handling the current request, or null.
     */
    private String keySet;

    private HttpServer server;

    public StandInServer(Properties config, StandInData data) {
        this.config = config;
        this.data = data;
        this.services = new Services(data);
        String ctx = config.getProperty("system.server.context", "").trim();
        while (ctx.startsWith("/")) {
            ctx = ctx.substring(1);
        }
        this.context = ctx.isEmpty() ? "" : "/" + ctx;
        String upgrade = URI.create(config.getProperty("upgrade.url", "http://127.0.0.1/upgrade").trim()).getPath();
        this.upgradePath = (upgrade == null || upgrade.isEmpty()) ? "/upgrade" : upgrade;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Properties config = readConfig(new File(CONFIG_FILE));
        StandInServer standIn = new StandInServer(config, new StandInData(new File("stubs/data"), new File("data/standin")));
        int port = standIn.start();
        System.out.println("Stand-in server listening on http://127.0.0.1:" + port + standIn.context);
    }

    /**
     * Reads the client's settings file.
     */
    public static Properties readConfig(File file) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        return p;
    }

    /**
     * Binds 127.0.0.1 at system.server.port and starts serving.
     *
     * @return the port bound
     */
    public int start() throws IOException {
        int port = Integer.parseInt(config.getProperty("system.server.port", "80").trim());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(context.isEmpty() ? "/" : context + "/", this::handleService);
        server.createContext(upgradePath + "/", this::handleUpgrade);
        server.setExecutor(null);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handleService(HttpExchange ex) throws IOException {
        String outerKey = SystemContent.getInstance().getEncryptKey();
        keySet = null;
        try {
            String action = actionOf(ex.getRequestURI().getPath());
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                sendStatus(ex, 405);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Object request = body.length == 0 ? "" : BeanUtil.deserialize(new ByteArrayInputStream(body));
            if (VERIFY_CODE.equals(action)) {
                sendText(ex, services.verifyCode());
                return;
            }
            if (!services.knows(action) && !HANDSHAKE.equals(action)) {
                sendStatus(ex, 404);
                return;
            }
            String key = null;
            if (request instanceof byte[]) {
                key = findKey((byte[]) request);
                if (key == null) {
                    log(action + ": request not encrypted with a current key");
                    sendObject(ex, error("framework.network.transexception"));
                    return;
                }
                request = decrypt((byte[]) request, key);
            }
            Object reply;
            String newKey = null;
            if (HANDSHAKE.equals(action)) {
                String secret = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
                reply = secret;
                newKey = CommonUtil.jiamiString(secret);
            } else {
                try {
                    reply = services.handle(action, request);
                } catch (Services.ServiceException e) {
                    reply = error(e.getMessage());
                }
            }
            log(action + " <- " + describe(request) + " -> " + describe(reply) + (key != null ? " (encrypted)" : ""));
            if (key != null) {
                reply = encrypt((Serializable) reply, key);
            }
            sendObject(ex, (Serializable) reply);
            if (newKey != null) {
                previousKey = currentKey;
                currentKey = newKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendStatus(ex, 500);
        } finally {
            // A client in the same JVM (a test) keeps the key it had, or the one it set meanwhile.
            if (keySet != null && keySet.equals(SystemContent.getInstance().getEncryptKey())) {
                SystemContent.getInstance().setEncryptKey(outerKey);
            }
            ex.close();
        }
    }

    /**
     * The reply of an application error: an Exception whose message is a message key, without
     * this server's stack.
     */
    private static Exception error(String messageKey) {
        Exception e = new Exception(messageKey);
        e.setStackTrace(new StackTraceElement[0]);
        return e;
    }

    /**
     * "/css/loginmgmt/guiLogin.action" gives "/loginmgmt/guiLogin".
     */
    private String actionOf(String path) {
        String action = path;
        if (!context.isEmpty() && action.startsWith(context)) {
            action = action.substring(context.length());
        }
        String suffix = "." + config.getProperty("system.server.action", "action").trim();
        if (action.endsWith(suffix)) {
            action = action.substring(0, action.length() - suffix.length());
        } else if (action.endsWith(".action")) {
            action = action.substring(0, action.length() - ".action".length());
        }
        return action;
    }

    /**
     * @return the key (current or previous) that decrypts the cipher text, or null
     */
    private String findKey(byte[] cipher) {
        for (String key : new String[] { currentKey, previousKey }) {
            if (CommonUtil.isEmpty(key)) {
                continue;
            }
            try {
                decrypt(cipher, key);
                return key;
            } catch (Exception e) {
                // 尝试下一个密钥
            }
        }
        return null;
    }

    private Object decrypt(byte[] cipher, String key) throws Exception {
        keySet = key;
        SystemContent.getInstance().setEncryptKey(key);
        return new DESSecret().enSecret(cipher);
    }

    private byte[] encrypt(Serializable plain, String key) throws Exception {
        keySet = key;
        SystemContent.getInstance().setEncryptKey(key);
        return new DESSecret().toSecret(plain);
    }

    private void handleUpgrade(HttpExchange ex) throws IOException {
        try {
            String rel = ex.getRequestURI().getPath().substring(upgradePath.length());
            File file = data.upgradeFile(rel);
            if (!"GET".equalsIgnoreCase(ex.getRequestMethod()) || file == null) {
                log("GET " + ex.getRequestURI().getPath() + " -> 404");
                sendStatus(ex, 404);
                return;
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            String name = file.getName();
            ex.getResponseHeaders().set("Content-Type", name.endsWith(".txt") || name.endsWith(".ini")
                    ? "text/plain; charset=UTF-8" : "application/octet-stream");
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + name + "; size=" + bytes.length);
            log("GET " + ex.getRequestURI().getPath() + " -> " + bytes.length + " bytes");
            send(ex, 200, bytes);
        } catch (Exception e) {
            e.printStackTrace();
            sendStatus(ex, 500);
        } finally {
            ex.close();
        }
    }

    private static void sendObject(HttpExchange ex, Serializable o) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/x-java-serialized-object");
        send(ex, 200, BeanUtil.serialize(o));
    }

    private static void sendText(HttpExchange ex, String text) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        send(ex, 200, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendStatus(HttpExchange ex, int status) throws IOException {
        send(ex, status, new byte[0]);
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static String describe(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Exception) {
            return "Exception(" + ((Exception) o).getMessage() + ")";
        }
        String s = o instanceof String ? "\"" + o + "\"" : o.getClass().getSimpleName();
        return s.length() > 80 ? s.substring(0, 80) + "...\"" : s;
    }

    static void log(String msg) {
        System.out.println("[stand-in] " + msg);
    }

    /**
     * Exposed for tests that start the server in-process.
     */
    public static StandInServer create(Path root) throws IOException {
        Properties config = readConfig(root.resolve(CONFIG_FILE).toFile());
        return new StandInServer(config, new StandInData(root.resolve("stubs/data").toFile(), root.resolve("data/standin").toFile()));
    }
}
