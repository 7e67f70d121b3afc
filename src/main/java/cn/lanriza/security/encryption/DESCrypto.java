/*
 * Seals and opens byte arrays with Triple DES for stored entries. Both directions rebuild the same
 * key from the package name and the entry name through cipher(), so encrypt and decrypt must be
 * given the same key string. Failures of the crypto provider, including a wrong key that breaks
 * the padding, come out as IllegalStateException.
 */
package cn.lanriza.security.encryption;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (CBC, PKCS#5 padding) for stored entries. The key is derived from the app's package
 * name and the entry's name, so a value copied under another name does not decrypt. The output is
 * a fresh 8-byte IV followed by the ciphertext.
 */
public class DESCrypto {
    private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 8;

    public static byte[] encrypt(Context context, String key, byte[] data) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new random IV on each call means the same data under the same key encrypts
            // differently every time.
            new SecureRandom().nextBytes(iv);
            byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, context, key, iv).doFinal(data);
            // Output length is 8 plus the padded length; for example, 10 data bytes pad to 16,
            // giving 24 bytes.
            byte[] ivAndCipher = Arrays.copyOf(iv, IV_LENGTH + cipherText.length);
            System.arraycopy(cipherText, 0, ivAndCipher, IV_LENGTH, cipherText.length);
            return ivAndCipher;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] decrypt(Context context, String key, byte[] ivAndCipher) {
        try {
            // The IV is taken from the first 8 bytes and decryption starts right after them,
            // mirroring the layout built by encrypt.
            byte[] iv = Arrays.copyOf(ivAndCipher, IV_LENGTH);
            return cipher(Cipher.DECRYPT_MODE, context, key, iv)
                    .doFinal(ivAndCipher, IV_LENGTH, ivAndCipher.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, Context context, String key, byte[] iv) throws GeneralSecurityException {
        // getBytes() uses the platform default charset, so a non-ASCII package or entry name only
        // yields the same key where that charset is the same.
        byte[] seed = (context.getPackageName() + "/" + key).getBytes();
        // The 32-byte SHA-256 digest is cut to its first 24 bytes, the key length DESede takes.
        byte[] desKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), 24);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(desKey, "DESede"), new IvParameterSpec(iv));
        return cipher;
    }
}
