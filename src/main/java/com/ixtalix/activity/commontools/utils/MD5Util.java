/*
 * Hashes a string's bytes in the named charset with MD5 and renders the 16-byte digest as hex.
 */
package com.ixtalix.activity.commontools.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text, as 32 lower-case hex digits.
 */
public class MD5Util {

    public static String EncoderByMd5(String text, String charset) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Charset.forName throws for an unknown or unsupported charset name, so the name must
            // be valid.
            byte[] digest = md5.digest(text.getBytes(Charset.forName(charset)));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking makes the byte unsigned, so -1 prints as "ff" rather than a
                // sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
