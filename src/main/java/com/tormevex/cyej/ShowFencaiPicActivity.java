/*
 * Fetches a user's profile picture and shows it in a transparent activity. initialFengcaiInfo
 * sends a GET to URLHead.urlhead plus "fengcai.do?fk=" with the "fk" intent extra. The handler
 * receives the response string in msg.obj and parses it with ParserXML.parserFengcaiInfo into a
 * picture URL. An empty result shows a toast and closes; otherwise the image view is made visible
 * and DownloadFencaiPic loads the picture into it. onDestroy closes the shared MyDialog waiting
 * dialog if one is still open.
 */
package com.tormevex.cyej;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.task.DownloadFencaiPic;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.ParserXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.widgets.MyDialog;

public class ShowFencaiPicActivity extends CommonActivity {
	ImageView fengcaiImage;
	TextView fencaiInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Transparent);
		setContentView(R.layout.fencai);
		// The handler must exist before the request is set up, because setHandler takes the
		// current value of the handler field; with the calls reversed it would receive null.
		initialHandler();
		initialFengcaiInfo();
	}
	public void initialFengcaiInfo(){
		fengcaiImage=(ImageView)findViewById(R.id.fencaipic);
		fencaiInfo=(TextView)findViewById(R.id.fencaiinfo);
		String fk=this.getIntent().getExtras().get("fk").toString();
		Params params=new Params();
		params.setUrl(URLHead.urlhead+"fengcai.do?fk="+fk);
		params.setRequestType("get");
		params.setCommonActivity(this);
		params.setHandler(handler);
		params.setShowBusy(true);
		params.setShowExceptionTip(true);
		CommonHTTPCommunication comm=new CommonHTTPCommunication(params);
		comm.startCommonHttpConnect();
	}
	public void initialHandler(){
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A message with no obj is ignored, so the activity stays open without a picture.
				if(msg.obj!=null){
					String result=(String)msg.obj;
					String fcpic=ParserXML.parserFengcaiInfo(result);
					// An empty string from the parser means the user has no picture, so the user
					// sees a toast and the activity closes.
					if(fcpic.equals("")){
						ImeUtil.showToast(ShowFencaiPicActivity.this, "该用户暂时没有风采照", 2000);
						ShowFencaiPicActivity.this.finish();
						
					}else{
		
						fengcaiImage.setVisibility(View.VISIBLE);
						// DownloadFencaiPic takes an array of Params, so the single picture URL
						// goes into a one-element array.
						Params[] picParams=new Params[1];
						Params picParam=new Params();
						picParam.setUrl(fcpic);
						picParam.setRequestType("get");
						picParams[0]=picParam;
						new DownloadFencaiPic().newConnectTask(picParams, ShowFencaiPicActivity.this, fengcaiImage);
					}
				}
			}
		};
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the shared waiting dialog if it is still showing when this activity goes away.
		if(MyDialog.mDialog != null){
			MyDialog.closeWaittingDialog();
		}
	}
}
