/*
 * Bridges a native library and Java crypto helpers: RSA key generation, signing and verification
 * run natively, while digital envelopes, DES-protected local storage, MD5 and hex conversion run
 * in Java. Keys and envelopes pass through the API as hex strings. Each stored value is encrypted
 * using its own entry name as the key name given to DESCrypto.
 */
package cn.lanriza.custom.huarui;

import android.content.Context;

import cn.lanriza.foundation.storage.DataStore;
import cn.lanriza.foundation.util.ByteArrayUtil;
import cn.lanriza.security.encryption.DESCrypto;
import cn.lanriza.security.encryption.DigitalEnvelope;
import cn.lanriza.security.encryption.MD5Crypto;
import cn.lanriza.security.encryption.RSACrypto;

public class UnionEnc {

    static {
        // Runs when the class is first initialised, so the native methods below are linked before
        // any of them can be called.
        System.loadLibrary("union-jni");
    }

    public static native RSAKeyPair generateKeyPair(Context context, String alias, int keySize);

    public static String encryptDigitalEnvelope(String data, String specificRsaPk) {
        // The hex public key is decoded to raw bytes and wrapped as a DER key with a fixed public
        // exponent of 65537 before the envelope is built.
        DigitalEnvelope digitalEnvelope = DigitalEnvelope.generate(data, RSACrypto.pkToDerPk(ByteArrayUtil.hexStringToBytes(specificRsaPk), 65537));
        return digitalEnvelope.toString();
    }


    public static String decryptDigitalEnvelope(Context context, String vkAlias, String envelope, String privateKey) {
        DigitalEnvelope digitalEnvelope = DigitalEnvelope.parse(envelope);
        return digitalEnvelope.getPlaintext(context, vkAlias, ByteArrayUtil.hexStringToBytes(privateKey));
    }

    public static native String signForHuarui(Context context, String vkAlias, String data, String vk);

    public static native boolean verifyForHuarui(String data, String rsaSignature, String pk);

    public static void saveData(Context context, String key, String data) {
        // Null or empty data skips encryption and is stored as is, which is how an entry is
        // cleared.
        if (data != null && !"".equals(data)){
            byte[] ivAndCipher = DESCrypto.encrypt(context, key, data.getBytes());
            data = ByteArrayUtil.bytesToHexString(ivAndCipher);
        }
        DataStore dataStore = new DataStore(context);
        dataStore.save(key, data);
    }

    public static String getData(Context context, String key) {
        DataStore dataStore = new DataStore(context);
        String data = dataStore.get(key);
        if (data == null || "".equals(data)) return "";
        // Stored hex is decoded and decrypted under the same key name saveData used, then decoded
        // with the platform default charset, as getBytes was when saving.
        return new String(DESCrypto.decrypt(context, key, ByteArrayUtil.hexStringToBytes(data)));
    }

    public static String md5(String plaintext) {
        return ByteArrayUtil.bytesToHexString(MD5Crypto.md5(plaintext.getBytes()));
    }

    public static String md5(byte[] plaintext) {
        return ByteArrayUtil.bytesToHexString(MD5Crypto.md5(plaintext));
    }

    public static String bytesToHexString(byte[] src){
        return ByteArrayUtil.bytesToHexString(src);
    }

    public static byte[] hexStringToBytes(String hexString) {
        return ByteArrayUtil.hexStringToBytes(hexString);
    }
}
