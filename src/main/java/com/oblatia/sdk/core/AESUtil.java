/*
 * Decrypts a file by streaming it through an AES/ECB/PKCS5Padding cipher into another file.
 */
package com.oblatia.sdk.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES(ECB、PKCS5填充)文件解密；密钥取UTF-8字节，补0或截成16字节
 */
public class AESUtil {

    private static SecretKeySpec keySpec(String key) throws Exception {
        // Arrays.copyOf zero-pads or truncates to 16 bytes, giving an AES-128 key: a 20-byte key
        // keeps its first 16 bytes, and a 5-byte key gets 11 zeros.
        byte[] raw = Arrays.copyOf(key.getBytes("UTF-8"), 16);
        return new SecretKeySpec(raw, "AES");
    }

    /**
     * 把from解密写到to，返回to
     */
    public static File decryptFile(File from, File to, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new CipherInputStream(new FileInputStream(from), cipher);
            out = new FileOutputStream(to);
            // Padding is checked at the end of the stream, so a wrong key or damaged input usually
            // fails there, leaving the output partly written.
            FileUtils.copy(in, out);
        } finally {
            FileUtils.close(in);
            FileUtils.close(out);
        }
        return to;
    }
}
