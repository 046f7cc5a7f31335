/*
 * Shows the details of one activity passed in through the "hdvo" extra, fetching its full record
 * from the server and letting the user sign up, call its contact number, or, for an activity they
 * published, open the edit screen. onCreate builds the handlers before requestDatas because the
 * request takes the handler it will reply to. showContent parses the reply into cvo, fills the
 * views and sets tag, which decides what the faqihuod button does. A broadcast carrying
 * CYEJUtils.huoDTag makes the screen request the details again.
 */
package com.tormevex.cyej;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tormevex.cyej.DES.DesUtils;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.ParserHuoDXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.HuoDVO;
import com.tormevex.cyej.widgets.TipDialog;

public class HuoDongContentActivity extends CommonActivity implements View.OnClickListener{

	Button back,faqihuod,phone;
	TextView title,state,company,address,time,content;
	ReceiverHandler rh;
	/**
	 * hdvo is the passed-in summary whose aid and status drive the requests and button choice; cvo
	 * is filled by the parser and is what the edit screen receives.
	 */
	HuoDVO hdvo,cvo;
	DesUtils du;
	DBLogic dblogic;
	/**
	 * Stays 10 until details load, so tapping faqihuod does nothing before then; 1 means the
	 * user's own activity (edit), 0 someone else's (sign up).
	 */
	int tag = 10;
	private TipDialog tdialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodongcontent);
		initialComponents();
		// Must precede requestDatas, which stores the current handler in its Params; calling it
		// later would pass an unset handler.
		initialHandler();
		initialView();
		initialListener();
		requestDatas();
	}
	
	private void initialComponents() {
		rh = new ReceiverHandler(this);
		// The receiver is registered on this activity's context here and released in onDestroy.
		rh.registerAction(CYEJUtils.huoDTag);
		hdvo = new HuoDVO();
		cvo = new HuoDVO();
		du = DesUtils.getDesUtils();
		dblogic = new DBLogic(this);
		CYEJUtils.MyInfo(this);
		Bundle bundle = getIntent().getExtras();
		// Without the extra, hdvo stays a fresh HuoDVO whose aid check in requestDatas and Baoming
		// fails, so no request is sent.
		if(bundle != null && bundle.getSerializable("hdvo") != null){
			hdvo = (HuoDVO)bundle.getSerializable("hdvo");
		}
	}
	
	private void initialView() {
		back = (Button)findViewById(R.id.back);
		faqihuod  = (Button)findViewById(R.id.faqihuod);
		phone = (Button)findViewById(R.id.phone);
		title = (TextView)findViewById(R.id.title);
		state = (TextView)findViewById(R.id.state);
		company = (TextView)findViewById(R.id.company);
		address = (TextView)findViewById(R.id.address);
		time = (TextView)findViewById(R.id.time);
		content = (TextView)findViewById(R.id.content);
	}
	
	private void initialListener() {
		back.setOnClickListener(this);
		faqihuod.setOnClickListener(this);
		phone.setOnClickListener(this);
	}

	private void requestDatas() {
		// A missing or empty aid skips the request entirely and the layout keeps its default text.
		if(hdvo != null && hdvo.getAid() != null && !"".equals(hdvo.getAid())){
			Params param = new Params();
			param.setUrl(URLHead.urlhead+"business_test/getActivity.do?aid="+hdvo.getAid()+"&userid="+CYEJUtils.userid);
			param.setRequestType("get");
			param.setCommonActivity(this);
			param.setHandler(handler);
			param.setShowBusy(true);
			param.setShowExceptionTip(true);
			new CommonHTTPCommunication(param).startCommonHttpConnect();
		}
	}

	private void initialHandler() {
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The "hasNet" marker and empty replies are ignored; any other text is treated as
				// the detail XML.
				if(msg.obj != null && !"hasNet".equals(msg.obj.toString())){
					String xml = msg.obj.toString();
					if(!"".equals(xml) && !"hasNet".equals(xml)){
						showContent(xml);
					}
				}
			}
			
		};
		refreshHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only the exact reply "true" counts as a successful sign-up and disables the
				// button; any other text shows the timeout dialog.
				if(msg.obj != null && !"hasNet".equals(msg.obj.toString())){
					if(msg.obj.toString().equals("true")){
						faqihuod.setEnabled(false);
						faqihuod.setBackgroundResource(R.drawable.baominhuod00);
						tdialog = new TipDialog(HuoDongContentActivity.this);
						tdialog.setTitle("创业e家提示您");
						tdialog.setHiddenCancle();
						tdialog.setMessage("报名成功");
						tdialog.setPositiveButton("确定", null);
						tdialog.show();
					}else{
						TipDialog tdialog = new TipDialog(HuoDongContentActivity.this);
						tdialog.setTitle("数据请求异常：");
						tdialog.setMessage("很抱歉！网络连接超时");
						tdialog.setHiddenCancle();
						tdialog.setOkWidth(150);
						tdialog.setPositiveButton("确定", null);
						tdialog.show();
					}
				}
			}
			
		};
	}
	
	private void showContent(String xml) {
			ParserHuoDXML.parserHuoDContentXML(xml,cvo);
			if(cvo != null){
				// Each field is set only when non-empty, so an empty value leaves the view's
				// previous text in place.
				if(cvo.getZhuti() != null && !"".equals(cvo.getZhuti())){
					title.setText(cvo.getZhuti());
				}
				if(cvo.getZhubanfang() != null && !"".equals(cvo.getZhubanfang())){
					company.setText(cvo.getZhubanfang());
				}
				if(cvo.getDizhi() != null && !"".equals(cvo.getDizhi())){
					address.setText(cvo.getDizhi());
				}
				if(cvo.getShijian() != null && !"".equals(cvo.getShijian())){
					time.setText(cvo.getShijian());
				}
				if(cvo.getZhaiyao() != null && !"".equals(cvo.getZhaiyao())){
					content.setText(cvo.getZhaiyao());
				}
				// Compared with the logged-in user id loaded by CYEJUtils.MyInfo in
				// initialComponents.
				if(cvo.getUserid().equals(CYEJUtils.userid)){//是自己发布的活动
					tag = 1;
					phone.setVisibility(View.GONE);
					faqihuod.setVisibility(View.VISIBLE);
					faqihuod.setEnabled(true);
					faqihuod.setBackgroundResource(R.drawable.xiugaihuod_sel);
				}else{//是别人的活动
					tag = 0;
					// Uses the passed-in hdvo status, not the server copy: any non-empty value
					// other than "0" hides both buttons, while "0" or no status shows them.
					if(hdvo != null && hdvo.getZhuangtai() != null && !"".equals(hdvo.getZhuangtai()) && !"0".equals(hdvo.getZhuangtai())){
						phone.setVisibility(View.GONE);
						faqihuod.setVisibility(View.GONE);
					}else{
						faqihuod.setVisibility(View.VISIBLE);
						phone.setVisibility(View.VISIBLE);
						// Sign-up is enabled only when the server's baoming value is exactly "0";
						// any other value, such as "1", shows the disabled image.
						if(cvo != null && cvo.getBaoming() != null && !"".equals(cvo.getBaoming()) && "0".equals(cvo.getBaoming())){
							faqihuod.setEnabled(true);
							faqihuod.setBackgroundResource(R.drawable.baominhuod_sel);
						}else{
							faqihuod.setEnabled(false);
							faqihuod.setBackgroundResource(R.drawable.baominhuod00);
						}
					}
				}
			}else{
				phone.setVisibility(View.GONE);
				faqihuod.setVisibility(View.GONE);
			}
			// The status label is rendered by CYEJUtils.getState, which is also given the view
			// itself.
			if(hdvo != null && hdvo.getZhuangtai() != null && !"".equals(hdvo.getZhuangtai())){
				state.setText(CYEJUtils.getState(hdvo.getZhuangtai(),state));
			}
	}

	private void Baoming() {
		if(hdvo != null && hdvo.getAid() != null && !"".equals(hdvo.getAid())){
			Params param = new Params();
			param.setUrl(URLHead.urlhead+"business_test/signActivity.do?userid="+CYEJUtils.userid+"&aid="+hdvo.getAid());
			param.setRequestType("get");
			param.setCommonActivity(this);
			param.setHandler(refreshHandler);
			param.setShowBusy(true);
			param.setShowExceptionTip(true);
			new CommonHTTPCommunication(param).startCommonHttpConnect();
		}
	}
	
	private void updateHuoDong() {
		// Relies on cvo's aid, so the edit screen opens only once the details have loaded.
		if(cvo != null && cvo.getAid() != null && !"".equals(cvo.getAid())){
			Intent intent = new Intent(HuoDongContentActivity.this,UpdateHuoDongActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("hdvo", cvo);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rh);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back){
			finish();
		}else if(v.getId() == R.id.faqihuod){
			if(tag == 0){
				// Rights are reloaded on every tap, so the check uses the current values rather
				// than ones cached at startup.
				CYEJUtils.getUserRights(this);
				// This local boolean shadows the tag field; the field already chose this branch
				// above.
				boolean tag = ImeUtil.isAuthorize("13",CYEJUtils.rights);
				if (tag) {/* 13-活动报名 */
					Baoming();
				}else{
					ImeUtil.showToast(this, R.string.rightstips, 2000);
				}
			}else if(tag == 1){
				updateHuoDong();
			}
		}else if(v.getId() == R.id.phone){
			if(cvo != null && cvo.getDianhua() != null && !"".equals(cvo.getDianhua())){
				CYEJUtils.getUserRights(this);
				boolean tag = ImeUtil.isAuthorize("11",CYEJUtils.rights);
				if (tag) {/* 11-拨打电话 */
					// ACTION_CALL places the call directly instead of opening the dialer, which on
					// Android requires the CALL_PHONE permission.
					Uri uri = Uri.parse("tel:"+cvo.getDianhua());
					Intent it = new Intent(Intent.ACTION_CALL, uri);
					startActivity(it);
				}else{
					ImeUtil.showToast(this, R.string.rightstips, 2000);
				}
			}
		}
	}

	/**
	 * Receives the reload broadcast for this screen; it registers itself on the context it was
	 * built with.
	 */
	public class ReceiverHandler extends BroadcastReceiver {
		Context context = null;

		public ReceiverHandler(Context context) {
			this.context = context;
		}

		public void registerAction(String action) {

			IntentFilter filter;
			filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(this, filter);

		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// Requests again with hdvo's aid, and the reply goes through the same handler, so the
			// views are redrawn with fresh data.
			if (intent.getAction().equals(CYEJUtils.huoDTag)) {// 重新加载活动详情
				requestDatas();
			}
		}
	}
}
