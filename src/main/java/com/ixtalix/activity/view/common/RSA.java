package com.ixtalix.activity.view.common;

import android.util.Base64;

import com.ixtalix.activity.model.CommonModel;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding encryption with the server's public key (CommonModel.SMS_PUBLIC_KEY); the
 * result is Base64 on one line. Only the server, which holds the private key, can read it.
 */
public class RSA {

    private static PublicKey publicKey;

    /** Token sent with every request: the current time in milliseconds, encrypted. */
    public static String getEncryptToken() {
        return encrypt(String.valueOf(System.currentTimeMillis()));
    }

    /** Verification text for an SMS request (captcha code + last digits of the phone), encrypted. */
    public static String getSmsYzm(String text) {
        return encrypt(text);
    }

    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey());
            byte[] encrypted = cipher.doFinal(text.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }

    private static synchronized PublicKey publicKey() throws GeneralSecurityException {
        if (publicKey == null) {
            byte[] der = Base64.decode(CommonModel.SMS_PUBLIC_KEY.replaceAll("\\s", ""), Base64.DEFAULT);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        }
        return publicKey;
    }
}
