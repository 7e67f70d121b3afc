/*
 * Runs a per-device key exchange on top of UnionEnc and keeps every key in encrypted local storage
 * under four fixed names. Setup runs in order: loadInitialPublicKey stores the supplied initial
 * public key and creates an app RSA pair, digitalEnvelopeEncryptAppPublicKey wraps the app public
 * key for the peer, and digitalEnvelopeDecryptCsspPublicKey stores the peer public key taken from
 * its reply. After that, outgoing data is enveloped for the peer key. Incoming envelopes are
 * opened and signatures made with the app private key, and verify checks against the peer key.
 */
package cn.lanriza.custom.huarui;

import android.content.Context;

public class UnionSecurityWidget {
    public static final String UNION_INITIAL_PK = "union_initial_pk";
    public static final String UNION_APP_PK = "union_app_pk";
    public static final String UNION_APP_VK = "union_app_vk";
    public static final String UNION_CSSP_PK = "union_cssp_pk";

    public static void saveData(Context context, String key, String data) {
        // Prefixes caller keys with "data_" so general data can never overwrite the four reserved
        // key entries.
        UnionEnc.saveData(context, "data_"+key, data);
    }
    public static String getData(Context context, String key) {
        return UnionEnc.getData(context, "data_"+key);
    }

    public static void loadInitialPublicKey(Context context, String initialPk) {
        UnionEnc.saveData(context, UNION_INITIAL_PK, initialPk);
        String appVk = UnionEnc.getData(context, UNION_APP_VK);
        // A pair is generated only when no app private key is stored, so calling this again
        // replaces the initial key but keeps the existing app pair.
        if (appVk == null || "".equals(appVk)) {
            RSAKeyPair initialRsaKeyPair = UnionEnc.generateKeyPair(context, UNION_APP_VK, 1024);
            UnionEnc.saveData(context, UNION_APP_PK, initialRsaKeyPair.getPublicKey());
            UnionEnc.saveData(context, UNION_APP_VK, initialRsaKeyPair.getPrivateKey());
        }
    }

    public static boolean getInitializationState(Context context) {
        String initialPk = UnionEnc.getData(context, UNION_INITIAL_PK);
        String appPk = UnionEnc.getData(context, UNION_APP_PK);
        String appVk = UnionEnc.getData(context, UNION_APP_VK);
        // getData returns "" for missing entries, so empty values count as uninitialized
        if (initialPk == null || appPk == null || appVk == null
                || "".equals(initialPk) || "".equals(appPk) || "".equals(appVk)) {
            return false;
        } else {
            return true;
        }
    }

    public static void reset(Context context) {
        // Empty strings are stored unencrypted, so afterwards getData returns "" for every key and
        // getInitializationState reports false.
        UnionEnc.saveData(context, UNION_INITIAL_PK, "");
        UnionEnc.saveData(context, UNION_APP_PK, "");
        UnionEnc.saveData(context, UNION_APP_VK, "");
        UnionEnc.saveData(context, UNION_CSSP_PK, "");
    }

    public static String digitalEnvelopeEncryptAppPublicKey(Context context) {
        String initialPk = UnionEnc.getData(context, UNION_INITIAL_PK);
        String appPk = UnionEnc.getData(context, UNION_APP_PK);

        return UnionEnc.encryptDigitalEnvelope(appPk, initialPk);
    }

    public static void digitalEnvelopeDecryptCsspPublicKey(Context context, String csspPkEnvelope) {
        String appVk = UnionEnc.getData(context, UNION_APP_VK);
        String csspPkPlaintext = UnionEnc.decryptDigitalEnvelope(context, UNION_APP_VK, csspPkEnvelope, appVk);

        UnionEnc.saveData(context, UNION_CSSP_PK, csspPkPlaintext);
    }

    public static String encryptDigitalEnvelope(Context context, String dataPlaintext) {
        String csspPk = UnionEnc.getData(context, UNION_CSSP_PK);
        // Until the peer key has been received, envelopes are built for the initial public key
        // instead.
        if (csspPk == null || "".equals(csspPk)) {
            csspPk = UnionEnc.getData(context, UNION_INITIAL_PK);
        }
        return UnionEnc.encryptDigitalEnvelope(dataPlaintext, csspPk);
    }

    public static String decryptDigitalEnvelope(Context context, String dataEnvelope) {
        String appVk = UnionEnc.getData(context, UNION_APP_VK);
        return UnionEnc.decryptDigitalEnvelope(context, UNION_APP_VK, dataEnvelope, appVk);
    }

    public static String sign(Context context, String data) {
        String appVk = UnionEnc.getData(context, UNION_APP_VK);
        return UnionEnc.signForHuarui(context, UNION_APP_VK, data, appVk);
    }

    public static boolean verify(Context context, String data, String signature) {
        // If the peer key has not been stored yet, an empty string is passed as the key.
        String csspPk = UnionEnc.getData(context, UNION_CSSP_PK);
        return UnionEnc.verifyForHuarui(data, signature, csspPk);
    }
}
