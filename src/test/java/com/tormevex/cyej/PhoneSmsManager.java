package com.tormevex.cyej;

import android.telephony.SmsManager;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The SMS manager of a phone that sends SMS (robolectric.properties of this package): a text is cut
 * into parts of 70 characters, and the parts sent are recorded.
 */
@Implements(SmsManager.class)
public class PhoneSmsManager extends ShadowSmsManager {
	@Implementation
	protected ArrayList<String> divideMessage(String text) {
		ArrayList<String> parts = new ArrayList<String>();
		for (int i = 0; i < text.length(); i += 70) {
			parts.add(text.substring(i, Math.min(text.length(), i + 70)));
		}
		return parts;
	}
}
