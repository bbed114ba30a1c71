package com.sf.framework.core.transport.impl;

import com.sf.framework.core.content.SystemContent;
import com.sf.framework.util.lang.BeanUtil;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 传输加解密（DES）
 * <p>
 * The key is the string in SystemContent.getEncryptKey(), read on each call; the handshake sets
 * it to CommonUtil.jiamiString(reply). Its first 8 UTF-8 bytes are the DES key. An object is
 * Java-serialized (BeanUtil.serialize) and that byte array is encrypted with
 * DES/ECB/PKCS5Padding; the cipher text travels as a byte[]. Client and server use this class the
 * same way.
 */
public class DESSecret {

    private static final String ALGORITHM = "DES";

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /**
     * 加密：序列化后DES加密
     *
     * @param plain
     *            原始对象
     * @return 密文字节数组
     */
    public byte[] toSecret(Serializable plain) throws Exception {
        byte[] data = BeanUtil.serialize(plain);
        return getCipher(Cipher.ENCRYPT_MODE).doFinal(data);
    }

    /**
     * 解密：DES解密后反序列化
     * <p>
     * Only a byte[] is cipher text; any other object was sent unencrypted and is returned as it
     * is.
     *
     * @param cipher
     *            toSecret 的结果
     * @return 原始对象
     */
    public Object enSecret(Object cipher) throws Exception {
        if (!(cipher instanceof byte[])) {
            return cipher;
        }
        byte[] data = getCipher(Cipher.DECRYPT_MODE).doFinal((byte[]) cipher);
        return BeanUtil.deserialize(new ByteArrayInputStream(data));
    }

    private Cipher getCipher(int mode) throws Exception {
        String key = SystemContent.getInstance().getEncryptKey();
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        SecretKey secretKey = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(keySpec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, secretKey);
        return cipher;
    }
}
