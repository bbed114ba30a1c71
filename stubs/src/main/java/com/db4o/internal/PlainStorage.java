/*
 * Part of the stand-in for db4o (served by no package registry): the unencrypted file storage
 * used when no other com.db4o.io.Storage is configured.
 */
package com.db4o.internal;

import com.db4o.io.Storage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * Plain container file: a fixed 8-byte header, then the content. A file without the header,
 * such as an encrypted one, fails to read.
 */
public class PlainStorage implements Storage {

    private static final byte[] HEADER = "OBJSTOR1".getBytes(StandardCharsets.US_ASCII);

    @Override
    public byte[] read(String path) throws IOException {
        byte[] data = readWhole(path);
        if (data == null) {
            return null;
        }
        if (data.length < HEADER.length
                || !Arrays.equals(HEADER, Arrays.copyOf(data, HEADER.length))) {
            throw new IOException("not a plain object store file: " + path);
        }
        return Arrays.copyOfRange(data, HEADER.length, data.length);
    }

    @Override
    public void write(String path, byte[] content) throws IOException {
        byte[] data = new byte[HEADER.length + content.length];
        System.arraycopy(HEADER, 0, data, 0, HEADER.length);
        System.arraycopy(content, 0, data, HEADER.length, content.length);
        replace(Paths.get(path), data);
    }

    /**
     * @param path file
     * @return the whole file, or null when it is missing or empty (an empty store)
     * @throws IOException when the file cannot be read
     */
    public static byte[] readWhole(String path) throws IOException {
        Path file = Paths.get(path);
        byte[] data = Files.exists(file) ? Files.readAllBytes(file) : null;
        return data == null || data.length == 0 ? null : data;
    }

    /**
     * Writes a file next to the target and moves it over the target, so a failed write leaves
     * the old file.
     * @param file target
     * @param data whole content
     * @throws IOException when the file cannot be written
     */
    public static void replace(Path file, byte[] data) throws IOException {
        Path temp = file.resolveSibling(file.getFileName() + ".tmp");
        Files.write(temp, data);
        Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
    }
}
