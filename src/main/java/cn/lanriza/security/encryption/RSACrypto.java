/*
 * Builds and reads the PKCS#1 DER encoding of an RSA public key using the BouncyCastle ASN.1
 * RSAPublicKey, and encrypts under it. pkToDerPk produces the bytes that encrypt takes, converted
 * by derPkToPublicKey into a JCA key on each call.
 */
package cn.lanriza.security.encryption;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.pkcs.RSAPublicKey;

/**
 * RSA public keys in their PKCS#1 DER form (SEQUENCE of modulus and public exponent), and
 * encryption under them with PKCS#1 v1.5 padding.
 */
public class RSACrypto {
    /**
     * Package-visible so DigitalEnvelope opens session keys with the same padding used to seal
     * them.
     */
    static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static byte[] pkToDerPk(byte[] modulus, int exponent) {
        try {
            // The signum of 1 reads the modulus bytes as unsigned, so a leading byte of 0x80 or
            // more does not make it negative.
            return new RSAPublicKey(new BigInteger(1, modulus), BigInteger.valueOf(exponent)).getEncoded();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encrypt(byte[] data, byte[] derPk) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, derPkToPublicKey(derPk));
        // With PKCS#1 v1.5 the input may be at most the modulus length minus 11 bytes, which is
        // 117 under a 1024-bit key; longer input throws.
        return cipher.doFinal(data);
    }

    private static PublicKey derPkToPublicKey(byte[] derPk) throws GeneralSecurityException {
        RSAPublicKey rsaPublicKey = RSAPublicKey.getInstance(derPk);
        return KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(rsaPublicKey.getModulus(), rsaPublicKey.getPublicExponent()));
    }
}
