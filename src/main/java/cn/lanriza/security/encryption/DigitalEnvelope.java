/*
 * Builds hybrid envelopes: generate seals a string to an RSA public key, toString and parse carry
 * it as text, and getPlaintext opens it with the matching PKCS#8 private key. A fresh AES key per
 * envelope does the bulk encryption, and RSACrypto seals that key. Every crypto failure is
 * rethrown as IllegalArgumentException.
 */
package cn.lanriza.security.encryption;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import cn.lanriza.foundation.util.ByteArrayUtil;

/**
 * Data sealed under a fresh AES-128 session key (CBC, PKCS#5 padding, random IV); the session key
 * sealed under an RSA public key (PKCS#1 v1.5). As a string: the sealed key in hex, a ".", then
 * the IV and the ciphertext in hex.
 */
public class DigitalEnvelope {
    private static final String SEPARATOR = ".";
    private static final String SESSION_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /**
     * The RSA-sealed session key; it is as long as the RSA modulus, so 128 bytes under a 1024-bit
     * key.
     */
    private byte[] encryptedKey;
    /**
     * The 16-byte IV, then the AES ciphertext, kept together in one array as toString writes them.
     */
    private byte[] ivAndCipher;

    private DigitalEnvelope(byte[] encryptedKey, byte[] ivAndCipher) {
        this.encryptedKey = encryptedKey;
        this.ivAndCipher = ivAndCipher;
    }

    public static DigitalEnvelope generate(String data, byte[] derPk) {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(128);
            SecretKey sessionKey = keyGenerator.generateKey();
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher aes = Cipher.getInstance(SESSION_TRANSFORMATION);
            aes.init(Cipher.ENCRYPT_MODE, sessionKey, new IvParameterSpec(iv));
            // PKCS#5 padding always adds 1 to 16 bytes; "before" (6 bytes) becomes one 16-byte
            // block, so ivAndCipher is 32 bytes.
            byte[] cipherText = aes.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] ivAndCipher = Arrays.copyOf(iv, IV_LENGTH + cipherText.length);
            System.arraycopy(cipherText, 0, ivAndCipher, IV_LENGTH, cipherText.length);

            // Only the 16 raw AES key bytes go under RSA, well within the data limit of PKCS#1
            // v1.5 for a 1024-bit key.
            return new DigitalEnvelope(RSACrypto.encrypt(sessionKey.getEncoded(), derPk), ivAndCipher);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static DigitalEnvelope parse(String envelope) {
        // Hex digits never include '.', so the first dot is the separator; if there is no dot,
        // indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
        int separator = envelope.indexOf(SEPARATOR);
        return new DigitalEnvelope(ByteArrayUtil.hexStringToBytes(envelope.substring(0, separator)),
                ByteArrayUtil.hexStringToBytes(envelope.substring(separator + 1)));
    }

    /**
     * Opens the envelope with the PKCS#8 private key; vkAlias names the key in the caller's store.
     */
    public String getPlaintext(Context context, String vkAlias, byte[] privateKeyBytes) {
        try {
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(privateKeyBytes));
            Cipher rsa = Cipher.getInstance(RSACrypto.TRANSFORMATION);
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            // A wrong private key normally fails the RSA padding check here, before AES is tried.
            SecretKeySpec sessionKey = new SecretKeySpec(rsa.doFinal(encryptedKey), "AES");
            Cipher aes = Cipher.getInstance(SESSION_TRANSFORMATION);
            // The IV is read from the first 16 bytes and decryption starts after them, the same
            // split generate built.
            aes.init(Cipher.DECRYPT_MODE, sessionKey, new IvParameterSpec(ivAndCipher, 0, IV_LENGTH));
            return new String(aes.doFinal(ivAndCipher, IV_LENGTH, ivAndCipher.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        // Under a 1024-bit key the part before the dot is 256 upper-case hex digits.
        return ByteArrayUtil.bytesToHexString(encryptedKey) + SEPARATOR + ByteArrayUtil.bytesToHexString(ivAndCipher);
    }
}
