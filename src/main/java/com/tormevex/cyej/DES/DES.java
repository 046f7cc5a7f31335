/*
 * Encrypts bytes with DES under a newly generated key and decrypts with a key the caller supplies.
 * encrypt keeps its key in the key field, so getKey must be read after each encrypt and before the
 * next one to decrypt that result.
 */
package com.tormevex.cyej.DES;

import com.sun.crypto.provider.SunJCE;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/********************
 * 加密解密类
 *******************/
public class DES {
    /**
     * Replaced on each encrypt call; null before the first call or when key generation fails.
     */
    private Key key;// 密钥

    public DES() {

    }

    public Key getKey() {
        return this.key;
    }

    /**
     * Returns null when anything in the cipher setup or encryption throws, since exceptions are
     * swallowed here.
     */
    public byte[] encrypt(byte[] word) {
        byte[] temp = null;
        key = null;

        try {
            Security.addProvider(new SunJCE());
            KeyGenerator kg = KeyGenerator.getInstance("DES");// 创建一个密钥生成器
            Cipher c = Cipher.getInstance("DES");// 创建一个实现给定转换的Cipher对象，该转换由指定的算法名称组成
            key = kg.generateKey();
            c.init(Cipher.ENCRYPT_MODE, key);// 初始化此密码
            temp = c.doFinal(word);
        } catch (Exception e) {
        }
        return temp;
    }

    /**
     * Returns null on any failure, e.g. a null key, because the exception is swallowed.
     */
    public byte[] decrypt(byte[] buffer, Key k) {

        byte[] temp = null;
        try {
            Security.addProvider(new SunJCE());
            KeyGenerator.getInstance("DES");// 创建一个密钥生成器
            Cipher dc = Cipher.getInstance("DES");// 创建一个实现给定转换的Cipher对象，该转换由指定的算法名称组成。
            dc.init(Cipher.DECRYPT_MODE, k);// 初始化此密码
            temp = dc.doFinal(buffer);
        } catch (Exception e) {
        }
        return temp;

    }
}
