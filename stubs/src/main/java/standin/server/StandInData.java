/*
 * Stand-in for the remote server's storage. It is part of the local stand-in server in stubs/, not
 * the product's server: it reads the stand-in's own data files in stubs/data/ and keeps what the
 * client sends in a run folder (data/standin/ under the working folder).
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The data files. They are read again on each call, so an edit shows at the next request.
 * <p>
 * Read (stubs/data/): users.json, menus.json, customers.json, notices.json (with images in ads/),
 * receipts.csv, demo-records.csv, upgrade/**. Written (data/standin/): sessions.log,
 * languages.properties, userqi/&lt;user&gt;.json, offline/&lt;type&gt;.jsonl.
 */
public class StandInData {

    /**
     * Dates in the data files are written as "yyyy-MM-dd HH:mm:ss".
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final File dataDir;

    private final File runDir;

    private final Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).setPrettyPrinting().create();

    public StandInData(File dataDir, File runDir) {
        this.dataDir = dataDir;
        this.runDir = runDir;
    }

    public Gson gson() {
        return gson;
    }

    /**
     * @return the entry of users.json with that user name, or null
     */
    public JsonObject user(String username) throws IOException {
        for (JsonElement e : readJson("users.json").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("username") && u.get("username").getAsString().equals(username)) {
                return u;
            }
        }
        return null;
    }

    /**
     * @return the menu groups of menus.json whose ids are listed, in that order
     */
    public JsonArray menuGroups(JsonArray ids) throws IOException {
        JsonArray result = new JsonArray();
        JsonArray groups = readJson("menus.json").getAsJsonArray();
        for (JsonElement id : ids) {
            for (JsonElement g : groups) {
                if (g.getAsJsonObject().get("id").getAsLong() == id.getAsLong()) {
                    result.add(g);
                }
            }
        }
        return result;
    }

    /**
     * @return the entry of customers.json for that customer code, or null
     */
    public JsonObject customer(String custCode) throws IOException {
        JsonObject customers = readJson("customers.json").getAsJsonObject();
        JsonElement c = customers.get(custCode);
        return c == null ? null : c.getAsJsonObject();
    }

    public JsonObject notices() throws IOException {
        return readJson("notices.json").getAsJsonObject();
    }

    /**
     * @return base64 of a file under stubs/data/
     */
    public String base64Of(String relativePath) throws IOException {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(new File(dataDir, relativePath).toPath()));
    }

    /**
     * @return the mail numbers of receipts.csv
     */
    public Set<String> receiptedMailNos() throws IOException {
        Set<String> result = new LinkedHashSet<>();
        for (Map<String, String> row : readCsv("receipts.csv")) {
            result.add(row.get("mailNo"));
        }
        return result;
    }

    public List<Map<String, String>> demoRecords() throws IOException {
        return readCsv("demo-records.csv");
    }

    /**
     * @param relativePath
     *            path below the upgrade URL, e.g. "/UpgradeApplication/version.txt"
     * @return the file under stubs/data/upgrade/, or null when there is none
     */
    public File upgradeFile(String relativePath) throws IOException {
        File root = new File(dataDir, "upgrade").getCanonicalFile();
        File f = new File(root, relativePath).getCanonicalFile();
        if (!f.toPath().startsWith(root.toPath()) || !f.isFile()) {
            return null;
        }
        return f;
    }

    // ------------------------------------------------------------------ 运行数据

    /**
     * Appends one line to sessions.log.
     */
    public void appendSessionLog(String line) throws IOException {
        append(new File(runDir, "sessions.log"), line);
    }

    public void saveLanguage(String username, String locale) throws IOException {
        File f = new File(runDir, "languages.properties");
        Properties p = new Properties();
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            }
        }
        p.setProperty(username, locale);
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            p.store(out, "Language saved per user by /loginmgmt/saveLanguage");
        }
    }

    public void saveUserQiInfo(String username, JsonObject info) throws IOException {
        File f = new File(runDir, "userqi/" + fileName(username) + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), gson.toJson(info).getBytes(StandardCharsets.UTF_8));
    }

    public boolean hasUserQiInfo(String username) {
        return new File(runDir, "userqi/" + fileName(username) + ".json").isFile();
    }

    /**
     * Appends the records, one JSON text a line, to offline/&lt;type&gt;.jsonl.
     */
    public void saveOffline(String type, List<String> records) throws IOException {
        File f = new File(runDir, "offline/" + fileName(type) + ".jsonl");
        for (String r : records) {
            append(f, JsonParser.parseString(r).toString());
        }
    }

    // ------------------------------------------------------------------ 文件读写

    private JsonElement readJson(String name) throws IOException {
        try (Reader r = Files.newBufferedReader(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    /**
     * A header line, then one record a line; fields are split at commas (no quoting). Empty lines
     * and lines starting with # are skipped.
     */
    private List<Map<String, String>> readCsv(String name) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        String[] header = null;
        for (String line : Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split(",", -1);
            if (header == null) {
                header = cells;
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i].trim(), i < cells.length ? cells[i].trim() : "");
            }
            rows.add(row);
        }
        return rows;
    }

    private static void append(File f, String line) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), (line + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /**
     * Keeps letters, digits, '-', '_' and '.' of a name used as a file name.
     */
    private static String fileName(String name) {
        String s = String.valueOf(name).replaceAll("[^A-Za-z0-9._-]", "_");
        return s.startsWith(".") ? "_" + s : s;
    }
}
