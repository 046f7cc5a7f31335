/*
 * Uploads a local file in an AsyncTask through PostUrl.upload and passes the result string to a
 * Handler. newConnectTask shows a waiting dialog and executes. onPostExecute sends the result,
 * closes the dialog unless the activity is finishing, and cancels the task only when the result is
 * not "timeout".
 */
package com.tormevex.cyej.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.PostUrl;
import com.tormevex.cyej.widgets.MyDialog;

public class UploadFileTask extends AsyncTask<Params, String, String> {
	
	/**
	 * filename belongs to this task instance, so constructing another task before this one
	 * runs does not change the file it uploads.
	 */
	private String filename;
	CommonActivity context;
	Handler sixinSendFile;
	public String connectInfo;
	public String _result = "";
	int responseCode;
	boolean isTimeOut;

	public UploadFileTask(String filename){
		this.filename = filename;
	}
	
	public void newConnectTask(Params[] params2, CommonActivity c,
			Handler sixinSendFile) {
		this.context = c;
		this.sixinSendFile = sixinSendFile;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyDialog.showWaittingDailog(context, "正在向云端上传您的文件，这个过程可能需要几秒或几分钟，请耐心等待...");
			}
		});
		this.execute(params2);
	}

	@Override
	protected String doInBackground(Params... params) {
		Params Param = params[0];
		try {
			_result = PostUrl.upload(Param.getUrl(),filename);	
			// Example: an upload that returns "false" becomes "timeout", so the handler sees the
			// same value for a refused upload as for an exception.
			if("false".equals(_result))
			{
				_result = "timeout";
			}
		} catch (Exception e) {
			_result = "timeout";
			e.printStackTrace();
		}
		return _result;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = Message.obtain();
			msg.obj = result;
		sixinSendFile.sendMessage(msg);
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (context != null && !context.isFinishing()) {
					MyDialog.closeWaittingDialog();
				}
			}
		});
		if(!"timeout".equals(_result))
		{
			super.cancel(true);
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}
	
}
