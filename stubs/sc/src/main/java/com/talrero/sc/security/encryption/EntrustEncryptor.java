/*
 * Stand-in for the security library's password-based encryptor, on JDK crypto: the key is derived
 * from the master secret with PBKDF2 (HMAC-SHA256, the caller's salt and iteration count), and
 * the secret is sealed with AES-GCM under a random nonce. The result is the Base64 text of nonce
 * and ciphertext.
 */
package com.talrero.sc.security.encryption;

import com.talrero.sc.WmSecureString;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class EntrustEncryptor {

    private static final int NONCE_LENGTH = 12;

    private static final SecureRandom random = new SecureRandom();

    private final char[] master;

    public EntrustEncryptor(WmSecureString master) throws GeneralSecurityException {
        this.master = master.toString().toCharArray();
    }

    public WmSecureString encrypt(WmSecureString clear, byte[] salt, int iterations) throws GeneralSecurityException {
        byte[] nonce = new byte[NONCE_LENGTH];
        random.nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key(salt, iterations), new GCMParameterSpec(128, nonce));
        byte[] sealed = cipher.doFinal(clear.toString().getBytes(StandardCharsets.UTF_8));
        return new WmSecureString(Base64.getEncoder().encodeToString(
                ByteBuffer.allocate(nonce.length + sealed.length).put(nonce).put(sealed).array()));
    }

    public WmSecureString decrypt(WmSecureString encrypted, byte[] salt, int iterations) throws GeneralSecurityException {
        byte[] data = Base64.getDecoder().decode(encrypted.toString());
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key(salt, iterations), new GCMParameterSpec(128, data, 0, NONCE_LENGTH));
        byte[] clear = cipher.doFinal(data, NONCE_LENGTH, data.length - NONCE_LENGTH);
        return new WmSecureString(new String(clear, StandardCharsets.UTF_8));
    }

    private SecretKey key(byte[] salt, int iterations) throws GeneralSecurityException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        byte[] key = factory.generateSecret(new PBEKeySpec(master, salt, iterations, 256)).getEncoded();
        return new SecretKeySpec(key, "AES");
    }
}
