/*
 * Declares the one operation PIN encryptors share: PIN in, ciphertext string out.
 */
package cn.lanriza.keyboard.security;

/**
 * Turns a PIN into the ciphertext that is sent in its place.
 */
public interface UnionPINCrypto {

    String encrypt(String pin);
}
