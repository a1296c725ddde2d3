package com.calverex.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the key fixed below, shared with the exam server: login phone and
 * password are sent encrypted, and admission-ticket QR codes hold an encrypted lookup URL.
 * Cipher text is written as lower-case hex, so it survives a QR code and a URL query unchanged.
 */
public class DESPlus {

    private static final String KEY = "Pc#Ck9!q";

    private final SecretKey key;

    public DESPlus() throws Exception {
        // DESKeySpec needs at least 8 key bytes and uses the first 8.
        key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8)));
    }

    public String encrypt(String str) throws Exception {
        // PKCS5 pads the plain text to a multiple of 8 bytes. An empty string still encrypts to
        // one 8-byte block, which is 16 hex digits.
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The & 0xff turns the signed byte into 0..255 so %02x always gives two digits. For
            // example, (byte) -1 gives "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public String decrypt(String str) throws Exception {
        // Each pair of hex digits becomes one byte. A trailing odd digit is dropped, and a non-hex
        // pair throws NumberFormatException.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode) throws Exception {
        // A new Cipher is made for each call, so no cipher state is shared between calls on one
        // DESPlus.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher;
    }
}
