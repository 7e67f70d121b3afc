/*
 * Holds a hex key pair as two strings that are set once in the constructor and only read
 * afterwards, since there are no setters.
 */
package cn.lanriza.custom.huarui;

/**
 * Made by the native generateKeyPair: the public key is the modulus in hex, the private key the
 * PKCS#8 encoding in hex.
 */
public class RSAKeyPair {
    private String publicKey;
    private String privateKey;

    public RSAKeyPair(String publicKey, String privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }
}
