/*
 * Wraps an AlertDialog whose content is the inflated barcode_dialog layout, with setters for its
 * title, message and two text buttons. The constructors inflate the layout and look up all four
 * views up front. The layout is attached to the dialog only inside show(). The setters act on the
 * held views, so they can be called before or after show(). A button given a null listener just
 * dismisses the dialog when clicked.
 */
package com.tormevex.cyej.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.cyej.R;

public class TipDialog {
	private Context mContext = null;
	private AlertDialog mDialog = null;
	private LayoutInflater inflater = null;
	TextView ok = null;
	TextView cancle = null;
	TextView title = null;
	TextView content = null;
	RelativeLayout tipLayout = null;

	public TipDialog(final Context ctx) {
		mContext = ctx;
		mDialog = new AlertDialog.Builder(mContext).create();
		// getWindow() is usable this early because mDialog is assigned on the line before.
		getWindow().setWindowAnimations(R.style.mystyle);
		inflater = LayoutInflater.from(mContext);
		tipLayout = (RelativeLayout) inflater
				.inflate(R.layout.barcode_dialog, null);
		ok = (TextView) tipLayout.findViewById(R.id.ok);
		cancle = (TextView) tipLayout.findViewById(R.id.cancle);
		title = (TextView) tipLayout.findViewById(R.id.title);
		content = (TextView) tipLayout.findViewById(R.id.content);
		// Touches outside the dialog do not dismiss it; only the buttons or diss() close it.
		mDialog.setCanceledOnTouchOutside(false);
	}
	public TipDialog(final Context ctx,int flags) {
		mContext = ctx;
		mDialog = new AlertDialog.Builder(mContext).create();
		getWindow().setWindowAnimations(R.style.mystyle);
		inflater = LayoutInflater.from(mContext);
		tipLayout = (RelativeLayout) inflater
				.inflate(R.layout.barcode_dialog, null);
		ok = (TextView) tipLayout.findViewById(R.id.ok);
		// A flags value of 0 gives the ok button the selector background; any other value gives it
		// the green one.
		if (flags == 0) {
			ok.setBackgroundResource(R.drawable.btn_ok_selector);
		}else {
			ok.setBackgroundResource(R.drawable.theme_common_btn_green);
		}
		cancle = (TextView) tipLayout.findViewById(R.id.cancle);
		title = (TextView) tipLayout.findViewById(R.id.title);
		content = (TextView) tipLayout.findViewById(R.id.content);
		mDialog.setCanceledOnTouchOutside(false);
	}
	public void setMessage(String msg) {
		content.setText(msg);
	}

	public void setMessage(int id) {
		content.setText(mContext.getString(id));
	}

	public void setTitle(int id) {
		title.setText(mContext.getString(id));
	}

	public void setTitle(String s) {
		title.setText(s);
	}

	public void show() {
		if (mDialog != null) {
			mDialog.show();
			// Order matters here: AlertDialog installs its own content when it is first shown, so
			// setting tipLayout before show() would be replaced.
			mDialog.setContentView(tipLayout);
		}
	}

	public void diss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	public void setOkWidth(int len){
		ok.setWidth(len);
	}
	public void setCancleWidth(int len){
		cancle.setWidth(len);
	}
	/**
	 * GONE also drops the button from layout; a later setNegativeButton makes it visible again.
	 */
	public void setHiddenCancle() {
		cancle.setVisibility(View.GONE);
	}
	public void setPositiveButton(String text,final View.OnClickListener listener){
		ok.setVisibility(View.VISIBLE);
		ok.setText(text);
		
		// With no listener, the click only dismisses the dialog. A given listener replaces that
		// behaviour, so the dialog stays open unless the listener calls diss().
		if(listener == null){
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
			});
		}else {
			ok.setOnClickListener(listener);
		}
	}
	
	public void setNegativeButton(String text,final View.OnClickListener listener){
		
		cancle.setVisibility(View.VISIBLE);
		cancle.setText(text);
		
		// Same rule as setPositiveButton: a null listener dismisses the dialog, while a given
		// listener must close it itself.
		if(listener == null){
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
			});
		}else {
			cancle.setOnClickListener(listener);
		}
	}
	
	/**
	 * The constructors call this to set the window animation style, so mDialog must already exist
	 * when it is called.
	 */
	public Window getWindow() {
		return mDialog.getWindow();
	}
}
