/*
 * Checks UnionCommonPINCrypto from the private key holder's side, for each PIN type and fill mode
 * with RSA and SM2. It decrypts the cipher with keys generated once per class and rebuilds the PIN
 * with pinOf, and it checks the empty results for bad keys and empty or null PINs. It also checks
 * that XOR fill changes the block between calls while fixed fill does not.
 */
package cn.lanriza.keyboard.security;

import static cn.lanriza.keyboard.security.UnionCommonPINCrypto.*;
import static org.junit.Assert.*;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.lanriza.foundation.util.ByteArrayUtil;

public class UnionCommonPINCryptoTest {
    /**
     * Eight UTF-8 bytes, because the Chinese character takes three, which checks the login block
     * counts bytes and not characters.
     */
    private static final String LOGIN_PIN = "Ab1!中x";
    private static final String PAY_PIN = "123456";
    /**
     * In the order A, B, C, D of PinEnc's login, pay, pay-with-XOR and login-with-XOR blocks.
     */
    private static final int[][] CASES = {{PIN_TYPE_LOGIN, FILL_MODE_FIX}, {PIN_TYPE_PAY, FILL_MODE_FIX},
            {PIN_TYPE_PAY, FILL_MODE_XOR}, {PIN_TYPE_LOGIN, FILL_MODE_XOR}};

    private static KeyPair rsa;
    private static ECDomainParameters sm2Domain;
    private static AsymmetricCipherKeyPair sm2;

    @BeforeClass
    public static void makeKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        rsa = generator.generateKeyPair();
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        sm2Domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
        ECKeyPairGenerator ecGenerator = new ECKeyPairGenerator();
        ecGenerator.init(new ECKeyGenerationParameters(sm2Domain, new SecureRandom()));
        sm2 = ecGenerator.generateKeyPair();
    }

    @Test
    public void rsaLoginAndPayPinsWithBothFillsDecryptToThePin() throws Exception {
        // toByteArray gives 129 bytes for a 1024-bit modulus because of a leading sign byte;
        // unsigned strips it, which leaves 128 bytes, that is 256 hex digits.
        String modulus = ByteArrayUtil.bytesToHexString(unsigned(((RSAPublicKey) rsa.getPublic()).getModulus()));
        assertEquals(256, modulus.length());
        // Two key forms are accepted: the bare modulus in upper case, and the modulus between
        // fixed hex bytes in lower case.
        for (String key : new String[]{modulus, ("30818902818100" + modulus + "0203010001").toLowerCase()}) {
            for (int[] c : CASES) {
                String pin = c[0] == PIN_TYPE_PAY ? PAY_PIN : LOGIN_PIN;
                String cipher = new UnionCommonPINCrypto(ALGORITHM_TYPE_RSA, key, c[0], c[1]).encrypt(pin);
                assertEquals(pin, pinOf(rsaDecrypt(cipher), c[0], c[1]));
            }
        }
    }

    @Test
    public void sm2LoginAndPayPinsWithBothFillsDecryptToThePin() throws Exception {
        String key = sm2Key();
        for (int[] c : CASES) {
            String pin = c[0] == PIN_TYPE_PAY ? PAY_PIN : LOGIN_PIN;
            String cipher = new UnionCommonPINCrypto(ALGORITHM_TYPE_SM2, key, c[0], c[1]).encrypt(pin);
            assertEquals(pin, pinOf(sm2Decrypt(cipher), c[0], c[1]));
        }
        // Dropping the first two hex digits misaligns the x and y halves, and encrypt answers with
        // "" instead of throwing.
        assertEquals("", new UnionCommonPINCrypto(ALGORITHM_TYPE_SM2, key.substring(2), PIN_TYPE_PAY, FILL_MODE_FIX).encrypt(PAY_PIN));
    }

    @Test
    public void emptyOrNullPinGivesEmptyCipher() {
        UnionCommonPINCrypto crypto = new UnionCommonPINCrypto(ALGORITHM_TYPE_SM2, sm2Key(), PIN_TYPE_PAY, FILL_MODE_FIX);
        assertEquals("", crypto.encrypt(""));
        assertEquals("", crypto.encrypt(null));
    }

    @Test
    public void xorFillMakesAnotherBlockEachTimeAndFixedFillTheSame() throws Exception {
        String key = sm2Key();
        for (int[] c : CASES) {
            String pin = c[0] == PIN_TYPE_PAY ? PAY_PIN : LOGIN_PIN;
            UnionCommonPINCrypto crypto = new UnionCommonPINCrypto(ALGORITHM_TYPE_SM2, key, c[0], c[1]);
            String first = crypto.encrypt(pin);
            String second = crypto.encrypt(pin);
            // SM2's random component makes every ciphertext differ, so equality is compared on the
            // decrypted blocks instead.
            assertNotEquals(first, second);
            byte[] firstBlock = sm2Decrypt(first);
            byte[] secondBlock = sm2Decrypt(second);
            // Only fixed fill gives the same block twice; XOR fill changes with the time factor.
            assertEquals(c[1] == FILL_MODE_FIX, Arrays.equals(firstBlock, secondBlock));
            assertEquals(pin, pinOf(firstBlock, c[0], c[1]));
            assertEquals(pin, pinOf(secondBlock, c[0], c[1]));
        }
    }

    private static String sm2Key() {
        ECPoint q = ((ECPublicKeyParameters) sm2.getPublic()).getQ().normalize();
        // Each coordinate is padded to 64 upper-case hex digits, so the key is always 128
        // characters: x followed by y.
        return String.format("%064X%064X", q.getAffineXCoord().toBigInteger(), q.getAffineYCoord().toBigInteger());
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        // A first byte of 0 is only the sign byte that toByteArray adds when the top bit is set.
        return bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    private static byte[] rsaDecrypt(String cipherHex) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        return cipher.doFinal(ByteArrayUtil.hexStringToBytes(cipherHex));
    }

    private static byte[] sm2Decrypt(String cipherHex) throws Exception {
        SM2Engine engine = new SM2Engine();
        engine.init(false, (ECPrivateKeyParameters) sm2.getPrivate());
        byte[] cipher = ByteArrayUtil.hexStringToBytes(cipherHex);
        return engine.processBlock(cipher, 0, cipher.length);
    }

    /** The private key holder's side: undoes the XOR fill, then reads the login or pay PIN block. */
    private static String pinOf(byte[] block, int pinType, int fillMode) {
        if (fillMode == FILL_MODE_XOR) {
            // The first 8 bytes are the clear factor, and the rest is XORed with it repeating.
            byte[] mixed = Arrays.copyOfRange(block, 8, block.length);
            for (int i = 0; i < mixed.length; i++) {
                mixed[i] ^= block[i % 8];
            }
            block = mixed;
        }
        if (pinType == PIN_TYPE_LOGIN) {
            // The first byte gives the PIN's UTF-8 byte count: 8 for LOGIN_PIN.
            return new String(block, 1, block[0], StandardCharsets.UTF_8);
        }
        String hex = ByteArrayUtil.bytesToHexString(block);
        // The first two hex digits are read as a decimal length; "06123456FFFFFFFF" gives 6 and so
        // "123456".
        return hex.substring(2, 2 + Integer.parseInt(hex.substring(0, 2)));
    }
}
