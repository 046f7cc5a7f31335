package com.tormevex.cyej.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Toasts, the soft keyboard and the rights check.
 */
public class ImeUtil {

	/**
	 * Shows text for about duration milliseconds; may be called from any thread.
	 */
	public static void showToast(final Context context, final String text, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}

	/**
	 * True when right code (e.g. "12" for messaging) is among the rights of the getQuanxian.do
	 * reply: the numbers left once its tags are removed.
	 */
	public static boolean isAuthorize(String code, String rights) {
		if (TextUtils.isEmpty(code) || TextUtils.isEmpty(rights)) {
			return false;
		}
		String text = rights.replaceAll("<[^>]*>", ",");
		for (String right : text.split("[^0-9]+")) {
			if (code.equals(right)) {
				return true;
			}
		}
		return false;
	}

	public static void hideIme(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showIme(Activity activity, EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
