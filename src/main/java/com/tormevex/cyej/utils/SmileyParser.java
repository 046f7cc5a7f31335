package com.tormevex.cyej.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the emoji codes of URLHead.IMGS_NAME ("/微笑" ...) as their pictures.
 */
public class SmileyParser {

	private Context mContext;
	private HashMap<String, Integer> mSmileyToRes;
	private Pattern mPattern;

	public SmileyParser(Context context) {
		mContext = context;
		mSmileyToRes = new HashMap<String, Integer>();
		put(URLHead.IMGS_NAME_0, URLHead.IMGS_0);
		put(URLHead.IMGS_NAME_1, URLHead.IMGS_1);
		put(URLHead.IMGS_NAME_2, URLHead.IMGS_2);
		String[] names = mSmileyToRes.keySet().toArray(new String[0]);
		// Longer names first, so that a name is never cut short by another that begins it.
		Arrays.sort(names, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return b.length() - a.length();
			}
		});
		StringBuilder regex = new StringBuilder();
		for (String name : names) {
			if (regex.length() > 0) {
				regex.append('|');
			}
			regex.append(Pattern.quote(name));
		}
		mPattern = Pattern.compile(regex.toString());
	}

	/**
	 * Each name pairs by index with a picture; the pages' trailing delete icon has no name.
	 */
	private void put(String[] names, int[] res) {
		for (int i = 0; i < names.length; i++) {
			mSmileyToRes.put(names[i], res[i]);
		}
	}

	/**
	 * The text with an ImageSpan over every emoji code.
	 */
	public CharSequence replace(CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			int resId = mSmileyToRes.get(matcher.group());
			builder.setSpan(new ImageSpan(mContext, resId), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
