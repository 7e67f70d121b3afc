/*
 * Computes the 16-byte MD5 digest of a byte array, turning the checked NoSuchAlgorithmException
 * into IllegalStateException.
 */
package cn.lanriza.security.encryption;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Crypto {
    public static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
