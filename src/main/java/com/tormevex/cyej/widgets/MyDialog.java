/*
 * Tracks the current waiting dialog in the static mDialog. Each show call first dismisses the
 * previous dialog if it is still visible, then creates and shows a new one for the given activity,
 * which becomes the one later close calls act on.
 */
package com.tormevex.cyej.widgets;

import android.app.Activity;
import android.util.Log;

public class MyDialog {
	/**
	 * Shared by all callers. It keeps the last created dialog even after dismissal, so the null
	 * and isShowing checks guard each close.
	 */
	public static CustomProgressDialog mDialog = null;
	public static void closeWaittingDialog(){
		if(null != mDialog && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	public static void closeWaittingDialog_ok() {
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	public static void showWaittingDailog(Activity context) {
		closeWaittingDialog();// 关闭原来的

		mDialog = CustomProgressDialog.createDialog(context);
		mDialog.show();
	}

	/**
	 * Unlike the one-argument overload, this returns early for a finishing activity.
	 */
	public static void showWaittingDailog(Activity context, String text) {
		if (context.isFinishing()) {
			Log.d("showWaittingDailog","is finishing, will stop showing alert dialog.");
			return;
		}

		closeWaittingDialog();
		mDialog = CustomProgressDialog.createDialog(context);
		mDialog.setMessage(text);
		mDialog.show();
	}
}
