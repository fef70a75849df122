/*
 * Encrypts a string with the fixed public key and returns one Base64 string. The UTF-8 bytes are
 * cut into blocks, each block is encrypted on its own, and the ciphertexts are joined in order.
 */
package com.tallanor.cpt_dialog.facePayUtils.faceutils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用服务器的 RSA 公钥（2048 位）加密退款数据：RSA/ECB/PKCS1Padding，每段最多 245 字节，
 * 各段密文相连后 Base64（NO_WRAP）
 */
public class RSAEncry {

    /**
     * Base64 of an X.509-encoded public key, decoded and parsed again on every call.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzH/msFDW3UeHS1VomNi7magbCIuU3o53UVqMmMJrQWQg" +
            "LgYHUMSuulL/ui3C3H+WLTKRUJFp3BkuH1kAnTiolC8jjeW5maQ+jx18HzoujClnFyd+XPgatLRbzkFHCJwDF8/z" +
            "qEwrN0Le9Sx5GqWB52mUr9+VcFpR86+OKCcMddkhJ8+TG/qBHvZQhOpQ6FRtq/7poYS1QWVi8rGg3D4jfNwndeuz" +
            "NgOnpu7V+WAAhPwnWJNisPhwT4sIiUmdQ1jZAgvSaaLz27lSL/+DpysjiJxKhLoW4v5nB801c0bfXmaePc+HCJMn" +
            "A2EXMRrXC5gwl4muB1ObJ1TT7crQTFJWhwIDAQAB";
    /**
     * 256 bytes of modulus minus the 11 bytes that PKCS#1 v1.5 padding takes.
     */
    private static final int MAX_BLOCK = 245;

    public static String EncryRSA(String data) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // A character may take several UTF-8 bytes, so a block boundary can split one, and the
        // blocks must be joined before decoding text.
        byte[] plain = data.getBytes("UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example: 600 bytes give blocks of 245, 245 and 110, so 3 × 256 = 768 bytes of
        // ciphertext.
        for (int i = 0; i < plain.length; i += MAX_BLOCK) {
            out.write(cipher.doFinal(plain, i, Math.min(MAX_BLOCK, plain.length - i)));
        }
        // NO_WRAP adds no line breaks: 768 bytes become 1024 characters.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
