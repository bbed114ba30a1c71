/*
 * Stand-in for xtea_db4o.XTeaEncryptionStorage (an XTEA-encrypting storage for db4o files,
 * served by no package registry). Written here from the XTEA cipher itself.
 */
package xtea_db4o;

import com.db4o.internal.PlainStorage;
import com.db4o.io.Storage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Container file encrypted with XTEA (64-bit block, 32 cycles) in counter mode under a 128-bit
 * key taken from the SHA-256 of the key string. File layout: an 8-byte random nonce, then the
 * encryption of an 8-byte check value followed by the content. A file written under another key,
 * or not encrypted, fails the check and cannot be read.
 */
public class XTeaEncryptionStorage implements Storage {

    private static final byte[] CHECK = "KEYCHECK".getBytes(StandardCharsets.US_ASCII);

    private static final int DELTA = 0x9E3779B9;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final int[] key = new int[4];

    /**
     * @param password key string
     */
    public XTeaEncryptionStorage(String password) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256")
                .digest(password.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < 4; i++) {
            key[i] = toInt(digest, i * 4);
        }
    }

    @Override
    public byte[] read(String path) throws IOException {
        byte[] data = PlainStorage.readWhole(path);
        if (data == null) {
            return null;
        }
        if (data.length < 8 + CHECK.length) {
            throw new IOException("not an encrypted object store file: " + path);
        }
        long nonce = toLong(data, 0);
        byte[] plain = crypt(nonce, Arrays.copyOfRange(data, 8, data.length));
        if (!Arrays.equals(CHECK, Arrays.copyOf(plain, CHECK.length))) {
            throw new IOException("wrong key, or not an encrypted object store file: " + path);
        }
        return Arrays.copyOfRange(plain, CHECK.length, plain.length);
    }

    @Override
    public void write(String path, byte[] content) throws IOException {
        long nonce = RANDOM.nextLong();
        byte[] plain = new byte[CHECK.length + content.length];
        System.arraycopy(CHECK, 0, plain, 0, CHECK.length);
        System.arraycopy(content, 0, plain, CHECK.length, content.length);
        byte[] cipher = crypt(nonce, plain);
        byte[] data = new byte[8 + cipher.length];
        for (int i = 0; i < 8; i++) {
            data[i] = (byte) (nonce >>> (56 - 8 * i));
        }
        System.arraycopy(cipher, 0, data, 8, cipher.length);
        PlainStorage.replace(Paths.get(path), data);
    }

    /**
     * Counter mode: block i of the key stream is the encryption of nonce + i. The same call
     * encrypts and decrypts.
     */
    private byte[] crypt(long nonce, byte[] in) {
        byte[] out = new byte[in.length];
        for (int block = 0; block * 8 < in.length; block++) {
            long stream = encryptBlock(nonce + block);
            for (int i = 0; i < 8 && block * 8 + i < in.length; i++) {
                int pos = block * 8 + i;
                out[pos] = (byte) (in[pos] ^ (stream >>> (56 - 8 * i)));
            }
        }
        return out;
    }

    /**
     * One XTEA block encryption.
     * @param block 64-bit block, high half first
     * @return the encrypted block
     */
    private long encryptBlock(long block) {
        int v0 = (int) (block >>> 32);
        int v1 = (int) block;
        int sum = 0;
        for (int i = 0; i < 32; i++) {
            v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + key[sum & 3]);
            sum += DELTA;
            v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + key[(sum >>> 11) & 3]);
        }
        return ((long) v0 << 32) | (v1 & 0xFFFFFFFFL);
    }

    private static int toInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8)
                | (b[off + 3] & 0xFF);
    }

    private static long toLong(byte[] b, int off) {
        return ((long) toInt(b, off) << 32) | (toInt(b, off + 4) & 0xFFFFFFFFL);
    }
}
