/*
 * Encrypts a PIN with a public key stored in the object, using one of eight PinEnc routines. The
 * routine is picked by three values fixed at construction: algorithm, PIN type and fill mode. The
 * constructor normalizes the key once, and encrypt hands the PIN to getCipher, which does the
 * dispatch. A null or empty PIN gives an empty string.
 */
package cn.lanriza.keyboard.security;

import cn.lanriza.security.encryption.PinEnc;

public class UnionCommonPINCrypto implements UnionPINCrypto {

    /** 算法类型 - RSA */
    public static final int ALGORITHM_TYPE_RSA = 101;
    /** 算法类型 - SM2 */
    public static final int ALGORITHM_TYPE_SM2 = 102;

    private int algorithmType;// 算法，RSA和SM2
    /**
     * Holds the normalized key: uppercased, and for RSA wrapped in the fixed prefix and suffix.
     */
    private String pk;// 公钥
    private int pinType;// PIN的类型
    private int fillMode;// 填充模式

    public UnionCommonPINCrypto(int algorithmType, String pk, int pinType, int fillMode) {

        // The key is uppercased first so the prefix and suffix checks below match hex written in
        // either case; a null key throws NullPointerException here.
        pk = pk.toUpperCase();
        this.algorithmType = algorithmType;
        if (algorithmType == ALGORITHM_TYPE_RSA) {
            // A key that already carries both the prefix and the suffix is kept as it is, so
            // passing an already wrapped key does not wrap it twice.
            if (pk.startsWith("30818902818100") && pk.endsWith("0203010001")) {
                this.pk = pk;
            } else {
                this.pk = "30818902818100" + pk + "0203010001";
            }
        } else {
            this.pk = pk;
        }
        this.pinType = pinType;
        this.fillMode = fillMode;
    }

    /**
     * 获取密文，算法类型和密钥已知。
     *
     * @param plaintext 明文
     * @return 密文
     */
    private String getCipher(String plaintext) {
        if (plaintext == null || "".equals(plaintext)) {
            return "";
        }

        // Any algorithm, PIN type or fill mode outside the declared constants leaves plaintext
        // unchanged, so the input PIN itself is returned.
        if (algorithmType == ALGORITHM_TYPE_RSA) {
            if (pinType == PIN_TYPE_LOGIN) {
                if (fillMode == FILL_MODE_FIX) {
                    plaintext = PinEnc.rsaEncA(plaintext, pk);
                } else if (fillMode == FILL_MODE_XOR) {
                    plaintext = PinEnc.rsaEncD(plaintext, pk);
                }
            } else if (pinType == PIN_TYPE_PAY) {
                if (fillMode == FILL_MODE_FIX) {
                    plaintext = PinEnc.rsaEncB(plaintext, pk);
                } else if (fillMode == FILL_MODE_XOR) {
                    plaintext = PinEnc.rsaEncC(plaintext, pk);
                }
            }
        } else if (algorithmType == ALGORITHM_TYPE_SM2) {
            // SM2 needs exactly 128 hex characters, split into two 64-character halves passed as
            // pkx and pky; any other length yields an empty string.
            if (pk.length() != 128) {
                return "";
            }
            String pkx = pk.substring(0, 64);
            String pky = pk.substring(64, 128);
            if (pinType == PIN_TYPE_LOGIN) {
                if (fillMode == FILL_MODE_FIX) {
                    plaintext = PinEnc.sm2EncA(plaintext, pkx, pky);
                } else if (fillMode == FILL_MODE_XOR) {
                    plaintext = PinEnc.sm2EncD(plaintext, pkx, pky);
                }
            } else if (pinType == PIN_TYPE_PAY) {
                if (fillMode == FILL_MODE_FIX) {
                    plaintext = PinEnc.sm2EncB(plaintext, pkx, pky);
                } else if (fillMode == FILL_MODE_XOR) {
                    plaintext = PinEnc.sm2EncC(plaintext, pkx, pky);
                }
            }
        }
        return plaintext;
    }

    /** PIN类型 - 登录类 */
    public static final int PIN_TYPE_LOGIN = 201;
    /** PIN类型 - 支付类 */
    public static final int PIN_TYPE_PAY = 202;

    /** 填充模式 - 固定 */
    public static final int FILL_MODE_FIX = 301;
    /** 填充模式 - 异或 */
    public static final int FILL_MODE_XOR = 302;

    @Override
    public String encrypt(String pin) {
        return getCipher(pin);
    }
}
