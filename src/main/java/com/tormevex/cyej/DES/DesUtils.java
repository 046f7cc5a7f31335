package com.tormevex.cyej.DES;

import android.content.Context;
import android.text.TextUtils;

import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of UTF-8 text, the cipher text written as lowercase hex. getDesUtils()
 * uses the app's own key, under which phone numbers are kept in the database; the server's
 * replies use the key that their callers pass. The first 8 bytes of a key string are the key,
 * zero-padded when shorter.
 */
public class DesUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static DesUtils sDesUtils;

	private Cipher encryptCipher;
	private Cipher decryptCipher;

	public static synchronized DesUtils getDesUtils() {
		if (sDesUtils == null) {
			sDesUtils = new DesUtils(ConstantData.DES_KEY);
		}
		return sDesUtils;
	}

	public DesUtils(String key) {
		byte[] keyBytes = new byte[8];
		byte[] raw = key.getBytes(UTF8);
		System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, keyBytes.length));
		try {
			SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
			encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
			decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
		} catch (Exception e) {
			throw new IllegalStateException("DES is not available", e);
		}
	}

	/**
	 * The hex cipher text of str; "" for an empty str.
	 */
	public synchronized String encrypt(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		try {
			byte[] data = encryptCipher.doFinal(str.getBytes(UTF8));
			StringBuilder sb = new StringBuilder(data.length * 2);
			for (byte b : data) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The text of the hex cipher text str; "" when str is empty or not cipher text of this key.
	 */
	public synchronized String decrypt(String str) {
		if (TextUtils.isEmpty(str) || str.length() % 2 != 0) {
			return "";
		}
		try {
			byte[] data = new byte[str.length() / 2];
			for (int i = 0; i < data.length; i++) {
				int hi = Character.digit(str.charAt(2 * i), 16);
				int lo = Character.digit(str.charAt(2 * i + 1), 16);
				if (hi < 0 || lo < 0) {
					return "";
				}
				data[i] = (byte) ((hi << 4) | lo);
			}
			return new String(decryptCipher.doFinal(data), UTF8);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The user's own phone number: the one stored at login under "phonenumber_" + index in the
	 * preferences "info", or str when none is stored, decrypted.
	 */
	public String decrypt(String str, int index, Context context) {
		String stored = CYEJUtils.getShared(context).getString("phonenumber_" + index, "");
		return decrypt(TextUtils.isEmpty(stored) ? str : stored);
	}
}
