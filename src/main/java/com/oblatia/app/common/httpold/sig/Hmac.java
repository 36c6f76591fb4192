package com.oblatia.app.common.httpold.sig;

import java.io.UnsupportedEncodingException;

/**
 * HMAC-SHA1 (RFC 2104) over the UTF-8 bytes of data and key, built on this package's SHA1.
 */
public class Hmac {
    private static final int BLOCK_SIZE = 64;

    public static byte[] sign(String data, String key) {
        try {
            return sign(data.getBytes("UTF-8"), key.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] sign(byte[] data, byte[] key) {
        SHA1 sha1 = new SHA1();
        // A key longer than a block is replaced by its digest, a shorter one is padded with zeros.
        if (key.length > BLOCK_SIZE) {
            key = sha1.digest(key);
        }
        byte[] block = new byte[BLOCK_SIZE];
        System.arraycopy(key, 0, block, 0, key.length);
        byte[] inner = new byte[BLOCK_SIZE + data.length];
        byte[] outer = new byte[BLOCK_SIZE + 20];
        for (int i = 0; i < BLOCK_SIZE; i++) {
            inner[i] = (byte) (block[i] ^ 0x36);
            outer[i] = (byte) (block[i] ^ 0x5c);
        }
        System.arraycopy(data, 0, inner, BLOCK_SIZE, data.length);
        byte[] innerDigest = sha1.digest(inner);
        System.arraycopy(innerDigest, 0, outer, BLOCK_SIZE, innerDigest.length);
        return sha1.digest(outer);
    }
}
