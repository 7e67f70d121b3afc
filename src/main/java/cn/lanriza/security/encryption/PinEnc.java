/*
 * Encrypts PINs for the RSA and SM2 entry points. Each entry point first builds a login or pay
 * block, optionally wraps it with the time-based XOR fill, and then hands the bytes to rsa() or
 * sm2(), which return upper-case hex. Bad keys and crypto failures are rethrown as
 * IllegalArgumentException.
 */
package cn.lanriza.security.encryption;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;

import cn.lanriza.foundation.util.ByteArrayUtil;
import cn.lanriza.foundation.util.TimeUtil;

/**
 * PIN blocks, the same for RSA and SM2:
 * - login PIN (A, D): one byte with the length of its UTF-8 bytes, those bytes, then 0xFF up to a
 *   multiple of 16 bytes;
 * - pay PIN (B, C): two decimal digits of its length, its digits, then F up to 16 hex digits (8 bytes);
 * - fixed fill (A, B): the block as it is; XOR fill (C, D): an 8-byte factor from
 *   TimeUtil.byteArrayFromOfSystemTime(), then the block XORed with that factor, repeated.
 * The block is encrypted with RSA/ECB/PKCS1Padding under the PKCS#1 DER key pk (hex), or with SM2
 * (C1C2C3) under the point (pkx, pky) on sm2p256v1; the ciphertext is returned in hex.
 */
public class PinEnc {
    private static final int LOGIN_BLOCK_SIZE = 16;
    private static final byte FILLER = (byte) 0xFF;

    public static String rsaEncA(String pin, String pk) {
        return rsa(loginBlock(pin), pk);
    }

    public static String rsaEncB(String pin, String pk) {
        return rsa(payBlock(pin), pk);
    }

    public static String rsaEncC(String pin, String pk) {
        return rsa(xorFill(payBlock(pin)), pk);
    }

    public static String rsaEncD(String pin, String pk) {
        return rsa(xorFill(loginBlock(pin)), pk);
    }

    public static String sm2EncA(String pin, String pkx, String pky) {
        return sm2(loginBlock(pin), pkx, pky);
    }

    public static String sm2EncB(String pin, String pkx, String pky) {
        return sm2(payBlock(pin), pkx, pky);
    }

    public static String sm2EncC(String pin, String pkx, String pky) {
        return sm2(xorFill(payBlock(pin)), pkx, pky);
    }

    public static String sm2EncD(String pin, String pkx, String pky) {
        return sm2(xorFill(loginBlock(pin)), pkx, pky);
    }

    private static byte[] loginBlock(String pin) {
        byte[] pinBytes = pin.getBytes(StandardCharsets.UTF_8);
        // The length byte always fits: 15 bytes make 1 + 15 = 16, one block, while 16 bytes round
        // up to 32. For "Ab1!中x" (8 UTF-8 bytes) the block is 16 bytes: 8, the 8 bytes, and seven
        // 0xFF.
        int size = (pinBytes.length / LOGIN_BLOCK_SIZE + 1) * LOGIN_BLOCK_SIZE;
        byte[] block = new byte[size];
        Arrays.fill(block, FILLER);
        // The cast keeps only the low 8 bits, so a length above 127 is stored as a negative byte.
        block[0] = (byte) pinBytes.length;
        System.arraycopy(pinBytes, 0, block, 1, pinBytes.length);
        return block;
    }

    private static byte[] payBlock(String pin) {
        // "123456" becomes "06123456FFFFFFFF", which is 8 bytes; the PIN characters must be hex
        // digits, or hexStringToBytes throws NumberFormatException.
        StringBuilder block = new StringBuilder(String.format("%02d", pin.length())).append(pin);
        while (block.length() < 16) {
            block.append('F');
        }
        return ByteArrayUtil.hexStringToBytes(block.toString());
    }

    private static byte[] xorFill(byte[] block) {
        byte[] factor = TimeUtil.byteArrayFromOfSystemTime();
        // The factor goes out in clear at the front so the key holder can undo the XOR; an 8-byte
        // factor makes a pay block 16 bytes and a 16-byte login block 24.
        byte[] filled = Arrays.copyOf(factor, factor.length + block.length);
        for (int i = 0; i < block.length; i++) {
            // The factor repeats across the block through i % factor.length, so blocks longer than
            // 8 bytes reuse it.
            filled[factor.length + i] = (byte) (block[i] ^ factor[i % factor.length]);
        }
        return filled;
    }

    private static String rsa(byte[] block, String pk) {
        try {
            // The pk hex is decoded into the DER bytes that RSACrypto parses; the block must fit
            // in one RSA operation.
            return ByteArrayUtil.bytesToHexString(RSACrypto.encrypt(block, ByteArrayUtil.hexStringToBytes(pk)));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String sm2(byte[] block, String pkx, String pky) {
        X9ECParameters sm2p256v1 = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(sm2p256v1.getCurve(), sm2p256v1.getG(), sm2p256v1.getN(), sm2p256v1.getH());
        ECPublicKeyParameters publicKey = new ECPublicKeyParameters(
                sm2p256v1.getCurve().createPoint(new BigInteger(pkx, 16), new BigInteger(pky, 16)), domain);
        SM2Engine engine = new SM2Engine();
        // The fresh SecureRandom makes each SM2 ciphertext different, even for the same block.
        engine.init(true, new ParametersWithRandom(publicKey, new SecureRandom()));
        try {
            return ByteArrayUtil.bytesToHexString(engine.processBlock(block, 0, block.length));
        } catch (InvalidCipherTextException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
