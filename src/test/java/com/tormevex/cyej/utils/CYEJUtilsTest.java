package com.tormevex.cyej.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;

import com.tormevex.cyej.DES.DesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CYEJUtilsTest {

	/** Register and login check the phone number and the password before they send anything. */
	@Test
	public void checksPhoneNumbersAndPasswords() {
		assertTrue(CYEJUtils.isMobileNO("13800000001"));
		assertFalse(CYEJUtils.isMobileNO("1380000000"));
		assertFalse(CYEJUtils.isMobileNO("23800000001"));
		assertTrue(CYEJUtils.ispasswordNO("abc123"));
		assertFalse(CYEJUtils.ispasswordNO("ab1"));
		assertFalse(CYEJUtils.ispasswordNO("abc 123"));
	}

	/** The database keeps phone numbers through DesUtils; the number comes back whole. */
	@Test
	public void aPhoneNumberComesBackFromTheDatabasesCipher() {
		String kept = DesUtils.getDesUtils().encrypt("13800000001");
		assertNotEquals("13800000001", kept);
		assertEquals("13800000001", DesUtils.getDesUtils().decrypt(kept));
	}

	@Test
	public void showsAnEmojiNameAsItsPicture() {
		CharSequence text = new SmileyParser(RuntimeEnvironment.getApplication()).replace("你好/微笑!");
		ImageSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(2, ((Spanned) text).getSpanStart(spans[0]));
		assertEquals(5, ((Spanned) text).getSpanEnd(spans[0]));
	}
}
