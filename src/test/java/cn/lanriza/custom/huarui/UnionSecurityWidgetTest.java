/*
 * Tests UnionSecurityWidget against 1024-bit RSA keys generated per test instance: initialization
 * state, app key generation, envelope routing between the initial and CSSP keys, signatures, and
 * encrypted storage. Envelopes produced by the widget are opened here with DigitalEnvelope and the
 * matching private key, and replies are sealed with UnionEnc to the stored app public key.
 */
package cn.lanriza.custom.huarui;

import static cn.lanriza.custom.huarui.UnionSecurityWidget.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lanriza.foundation.storage.DataStore;
import cn.lanriza.security.encryption.DigitalEnvelope;

@RunWith(RobolectricTestRunner.class)
public class UnionSecurityWidgetTest {
    private final Context context = Robolectric.buildActivity(Activity.class).setup().get();
    private final KeyPair initial = rsaKeyPair();
    /**
     * A second key pair standing for the server key that replaces the initial one once it is
     * delivered.
     */
    private final KeyPair cssp = rsaKeyPair();

    @Test
    public void loadInitialPublicKeyMakesTheAppKeyPairOnceAndResetClearsIt() {
        assertFalse(getInitializationState(context));
        loadInitialPublicKey(context, modulus(initial));
        assertTrue(getInitializationState(context));
        String appVk = UnionEnc.getData(context, UNION_APP_VK);
        // 256 hex digits means the app's generated public key is a 1024-bit modulus.
        assertEquals(256, UnionEnc.getData(context, UNION_APP_PK).length());
        loadInitialPublicKey(context, modulus(cssp));
        // A second load with a different key leaves the existing app private key unchanged, so the
        // pair is only made once.
        assertEquals(appVk, UnionEnc.getData(context, UNION_APP_VK));
        reset(context);
        assertFalse(getInitializationState(context));
    }

    @Test
    public void appPublicKeyEnvelopeOpensWithTheInitialPrivateKey() {
        loadInitialPublicKey(context, modulus(initial));
        String envelope = digitalEnvelopeEncryptAppPublicKey(context);
        assertEquals(UnionEnc.getData(context, UNION_APP_PK), open(envelope, initial));
    }

    @Test
    public void envelopesGoToTheCsspKeyOnceStoredAndComeBackFromTheAppKey() {
        loadInitialPublicKey(context, modulus(initial));
        // Before a CSSP key is stored, envelopes open with the initial private key.
        assertEquals("before", open(encryptDigitalEnvelope(context, "before"), initial));
        String appPk = UnionEnc.getData(context, UNION_APP_PK);
        // The CSSP modulus arrives sealed to the app's public key, and once the widget opens it,
        // later envelopes go to that key instead.
        digitalEnvelopeDecryptCsspPublicKey(context, UnionEnc.encryptDigitalEnvelope(modulus(cssp), appPk));
        assertEquals("订单 42", open(encryptDigitalEnvelope(context, "订单 42"), cssp));
        // Replies sealed to the app public key come back open, showing the app private key stays
        // in use for incoming envelopes.
        assertEquals("reply", decryptDigitalEnvelope(context, UnionEnc.encryptDigitalEnvelope("reply", appPk)));
    }

    @Test
    public void signVerifiesUnderTheAppKeyAndVerifyTakesOnlyTheCsspSignature() throws Exception {
        loadInitialPublicKey(context, modulus(initial));
        String appSignature = sign(context, "data");
        assertTrue(UnionEnc.verifyForHuarui("data", appSignature, UnionEnc.getData(context, UNION_APP_PK)));
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(cssp.getPrivate());
        signer.update("data".getBytes(StandardCharsets.UTF_8));
        String csspSignature = UnionEnc.bytesToHexString(signer.sign());
        // Until a CSSP public key is saved, even a valid CSSP signature fails verification.
        assertFalse(verify(context, "data", csspSignature));
        UnionEnc.saveData(context, UNION_CSSP_PK, modulus(cssp));
        assertTrue(verify(context, "data", csspSignature));
        assertFalse(verify(context, "datA", csspSignature));
        // verify accepts only the CSSP key, so the app's own signature over the same data is
        // rejected.
        assertFalse(verify(context, "data", appSignature));
    }

    @Test
    public void storedDataIsEncryptedPerKeyAndHelpersWork() {
        // A key that was never saved reads back as "", not null.
        assertEquals("", UnionSecurityWidget.getData(context, "token"));
        UnionSecurityWidget.saveData(context, "token", "秘密 value");
        assertEquals("秘密 value", UnionSecurityWidget.getData(context, "token"));
        DataStore store = new DataStore(context);
        String stored = store.get("data_token");
        // The stored form under the "data_" prefix does not reveal the plaintext.
        assertFalse(stored.contains("value"));
        // The same stored bytes copied under another name must not open to the original value,
        // because the entry name is part of the key.
        store.save("data_copy", stored);
        try {
            // Either a wrong plaintext comes out or decryption throws, and both outcomes pass the
            // test.
            assertNotEquals("秘密 value", UnionSecurityWidget.getData(context, "copy"));
        } catch (IllegalStateException expected) {
            // a wrong key mostly fails the padding
        }
        // Digest hex is upper-case; this is the standard MD5 of "abc".
        assertEquals("900150983CD24FB0D6963F7D28E17F72", UnionEnc.md5("abc"));
        assertEquals(UnionEnc.md5("abc"), UnionEnc.md5("abc".getBytes()));
        // 0, 127, -128 and -1 cover the sign boundaries of the hex conversion in both directions.
        assertArrayEquals(new byte[]{0, 127, -128, -1}, UnionEnc.hexStringToBytes(UnionEnc.bytesToHexString(new byte[]{0, 127, -128, -1})));
        assertEquals("007F80FF", UnionEnc.bytesToHexString(UnionEnc.hexStringToBytes("007f80ff")));
    }

    private String open(String envelope, KeyPair keyPair) {
        // The envelope is opened by the private key holder's side, with the PKCS#8 encoding from
        // getEncoded().
        return DigitalEnvelope.parse(envelope).getPlaintext(context, "server", keyPair.getPrivate().getEncoded());
    }

    private static String modulus(KeyPair keyPair) {
        // Lower-case hex with no leading zeros, the same form Example passes to the widget.
        return ((RSAPublicKey) keyPair.getPublic()).getModulus().toString(16);
    }

    private static KeyPair rsaKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
