package com.tormevex.cyej.DES;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;

import org.junit.Test;

public class DESTest {

	/** The shipped database is DES.encrypt's output, read back with its serialized key. */
	@Test
	public void decryptsWhatEncryptMadeWithItsSerializedKey() throws Exception {
		byte[] plain = "SQLite format 3\0 cyej".getBytes(StandardCharsets.UTF_8);
		DES des = new DES();
		byte[] cipher = des.encrypt(plain);
		ByteArrayOutputStream keyFile = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(keyFile)) {
			out.writeObject(des.getKey());
		}
		Key key = (Key) new ObjectInputStream(new ByteArrayInputStream(keyFile.toByteArray())).readObject();
		assertArrayEquals(plain, new DES().decrypt(cipher, key));
	}
}
