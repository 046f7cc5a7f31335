/*
 * Edits an existing activity record passed in as the "hdvo" intent extra: it fills the form and
 * the date and time buttons from the record, lets the user change them, and on save posts an XML
 * document to updateActivity.do on a background thread. The reply comes back through the handler.
 * "true" broadcasts CYEJUtils.huoDTag and closes the screen, "false" shows a refusal dialog, and
 * anything else shows a timeout dialog. onCreate's order matters: hdvo must be read and the
 * widgets found before requestDatas fills them, and the handler must exist before any post.
 */
package com.tormevex.cyej;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.connection.SearchLabelHTTPConnect;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.HuoDVO;
import com.tormevex.cyej.widgets.TipDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateHuoDongActivity extends CommonActivity implements View.OnClickListener{

	Button back;
	Button share;
	Button time;
	Button date;
	EditText zuti;
	EditText zubanf;
	EditText phone;
	EditText address;
	EditText content;
	
	/**
	 * Current picker selection, with month 1-based; it seeds the picker dialogs and is updated by
	 * their listeners.
	 */
	int year;
	int month;
	int day;
	
	int hour;
	int minute;
	
	/**
	 * Original date and time from the record, kept unchanged so checkIsUpdate can compare the
	 * button texts against them.
	 */
	int yea;
	int mon;
	int da;
	
	int hou;
	int min;
	
	Date d;
	
	/**
	 * Set by checkIsUpdate when any field differs; no shown code clears it, so once true it stays
	 * true.
	 */
	boolean tag = false;
	
	SimpleDateFormat format;
	
	HuoDVO hdvo;
	TipDialog tipDialog = null;
	
	private TipDialog tdialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.updatehuodong);
		
		initialComponents();
		initialHandler();
		initialView();
		initialListener();
		requestDatas();
	}
	
	private void initialComponents() {
		
		// Must match the record's shijian string, or parsing throws and the date and time fields
		// stay unfilled.
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null){
			if (bundle.getSerializable("hdvo") != null){
				hdvo = (HuoDVO)bundle.getSerializable("hdvo");
			}
		}
	}
	
	private void initialView() {
		back=(Button)this.findViewById(R.id.back);
		share=(Button)this.findViewById(R.id.share);
		date=(Button)this.findViewById(R.id.date);
		time=(Button)this.findViewById(R.id.time);
		
		zuti = (EditText)this.findViewById(R.id.zuti);
		zubanf = (EditText)this.findViewById(R.id.zubanf);
		phone = (EditText)this.findViewById(R.id.phone);
		address = (EditText)this.findViewById(R.id.address);
		content = (EditText)this.findViewById(R.id.content);
	}
	
	private void requestDatas() {
		
		if (hdvo != null){
			
			if (hdvo.getZhuti() != null && !"".equals(hdvo.getZhuti()))
				zuti.setText(hdvo.getZhuti());
			if (hdvo.getZhubanfang() != null && !"".equals(hdvo.getZhubanfang()))
				zubanf.setText(hdvo.getZhubanfang());
			if (hdvo.getDianhua() != null && !"".equals(hdvo.getDianhua()))
				phone.setText(hdvo.getDianhua());
			if (hdvo.getDizhi() != null && !"".equals(hdvo.getDizhi()))
				address.setText(hdvo.getDizhi());
			if (hdvo.getZhaiyao() != null && !"".equals(hdvo.getZhaiyao()))
				content.setText(hdvo.getZhaiyao());
			// If parsing fails, the buttons keep their layout text and year through min stay 0.
			if (hdvo.getShijian() != null && !"".equals(hdvo.getShijian())){
				try {
					d = format.parse(hdvo.getShijian());
					
					// Date.getYear counts from 1900 and getMonth is 0-based, so a parsed month of
					// 4 is stored as 5.
					year = d.getYear() + 1900;
					yea = d.getYear() + 1900;
					month = d.getMonth() + 1;
					mon = d.getMonth() + 1;
					day = d.getDate();
					da = d.getDate();
					
					// No zero padding, so month 5 and day 3 give "-5-3"; onDateSet and
					// checkIsUpdate use the same unpadded form, so the comparison still matches.
					date.setText(year+"-"+month+"-"+day);
					
					hour = d.getHours();
					hou = d.getHours();
					minute = d.getMinutes();
					min = d.getMinutes();
					
					// Minute 5 at hour 14 shows as "14:5:00", the same shape onTimeSet writes.
					time.setText(hour+":"+minute+":00");
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void initialListener() {
		back.setOnClickListener(this);
		share.setOnClickListener(this);
		date.setOnClickListener(this);
		time.setOnClickListener(this);
	}
	
	/**
	 * 防止输入内容中的"]]>"提前结束CDATA段
	 */
	private static String escapeCdata(CharSequence text) {
		// For example "a]]>b" becomes "a]]]]><![CDATA[>b": one CDATA section closes after "]]" and
		// a new one starts with ">", so the parser joins them back into "a]]>b".
		return String.valueOf(text).replace("]]>", "]]]]><![CDATA[>");
	}
	
	private void postDatas() {
		
		// Without an aid the request is never sent and nothing tells the user.
		if (hdvo != null && hdvo.getAid() != null && !"".equals(hdvo.getAid())){
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version='1.0' encoding='UTF-8' ?>");
			sb.append("<Page>");
			sb.append("<aid>" + hdvo.getAid() + "</aid>");
			sb.append("<zhuti><![CDATA["+escapeCdata(zuti.getText())+"]]></zhuti>");
			sb.append("<zhubanfang><![CDATA["+escapeCdata(zubanf.getText())+"]]></zhubanfang>");
			sb.append("<dianhua><![CDATA["+escapeCdata(phone.getText())+"]]></dianhua>");
			sb.append("<dizhi><![CDATA["+escapeCdata(address.getText())+"]]></dizhi>");
			// Date and time texts are joined with a space and sent without escapeCdata.
			sb.append("<shijian><![CDATA["+date.getText()+" "+time.getText()+"]]></shijian>");
			sb.append("<zhaiyao><![CDATA["+escapeCdata(content.getText())+"]]></zhaiyao>");
			sb.append("</Page>");
			
			Params param = new Params();
			param.setUrl(URLHead.urlhead + "business_test/updateActivity.do");
			param.setRequestType("post");
			param.setParams(sb.toString());
			param.setCommonActivity(this);
			param.setHandler(handler);
			param.setShowBusy(true);
			param.setShowExceptionTip(true);
			// This activity and the handler travel in the params, so the reply is delivered to
			// handleMessage below.
			new Thread(new SearchLabelHTTPConnect(param)).start();
		}
	}
	
	private void initialHandler() {
		
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// A null reply or the "hasNet" reply is ignored.
				if (msg.obj!=null && !"hasNet".equals(msg.obj.toString())){
					String xml=msg.obj.toString();
					if (xml.equals("true")) {
						Intent intent = new Intent(CYEJUtils.huoDTag);
						sendBroadcast(intent);
						finish();
					} else if (xml.equals("false")) {
						tdialog = new TipDialog(UpdateHuoDongActivity.this);
						tdialog.setTitle("温馨提示");
						tdialog.setMessage("不能发起当天或当天以前的活动!");
						tdialog.setPositiveButton("确定", null);
						tdialog.show();
					} else {
						// This local variable hides the tdialog field, so only the "false" branch
						// stores its dialog.
						TipDialog tdialog = new TipDialog(UpdateHuoDongActivity.this);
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
	
	private void checkIsUpdate() {
		if (hdvo != null){
			// Trimmed texts are compared, so added spaces alone don't count as a change; a field
			// whose original value is null is never checked.
			if (hdvo.getZhuti() != null && !hdvo.getZhuti().trim().equals(zuti.getText().toString().trim())){
				tag = true;
			}
			if (hdvo.getZhubanfang() != null && !hdvo.getZhubanfang().trim().equals(zubanf.getText().toString().trim())){
				tag = true;
			}
			if (hdvo.getDianhua() != null && !hdvo.getDianhua().trim().equals(phone.getText().toString().trim())){
				tag = true;
			}
			if (hdvo.getDizhi() != null && !hdvo.getDizhi().trim().equals(address.getText().toString().trim())){
				tag = true;
			}
			if (hdvo.getZhaiyao() != null && !hdvo.getZhaiyao().trim().equals(content.getText().toString().trim())){
				tag = true;
			}
			// If the record had no parsable time, the originals are 0 and "0-0-0" is compared, so
			// the date usually counts as changed.
			if (!(yea+"-"+mon+"-"+da).equals(date.getText().toString().trim()) || !(hou+":"+min+":00").equals(time.getText().toString().trim())){
				tag = true;
			}
		}
	}
	
	/**
	 * 按钮的监听器
	 */ 
	public void onClick(View v) {

		if (v.getId() == R.id.back){
			checkIsUpdate(); // 判断是否修改了信息
			if (tag){ // 修改了，提醒保存后再退出
				
				tipDialog = new TipDialog(UpdateHuoDongActivity.this);
				tipDialog.setTitle("温馨提示");
				tipDialog.setMessage("您刚才的操作尚未保存，是否保存后再退出?");
				tipDialog.setPositiveButton("保存", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dismisses the prompt and then runs the same path as the save button; the
						// activity closes only when a "true" reply arrives.
						if (tipDialog != null){
							tipDialog.diss();
						}
						tag = true;
						UpdateHuoDongActivity.this.onClick(share);
					}
				});
				tipDialog.setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish(); // 关闭当前activity
					}
				});
				tipDialog.show();
			}
			else{ // 没有修改
				finish(); // 关闭当前activity
			}
		}
		else if (v.getId() == R.id.share){
			// If any field is blank after trimming, the click does nothing.
			if (zuti.getText().toString().trim().length() <= 0 || zubanf.getText().toString().trim().length() <= 0 || phone.getText().toString().trim().length() <= 0 || address.getText().toString().trim().length() <= 0 || content.getText().toString().trim().length() <= 0 || date.getText().toString().trim().length() <= 0 || time.getText().toString().trim().length() <= 0){
				
			}
			else{ // 都输入了
				// 发布活动
				checkIsUpdate(); // 判断是否修改了信息
				// Saving with no detected change sends nothing.
				if (tag){ // 修改了
					postDatas(); // 调用接口，发布活动
				}
			}
		}
		else if (v.getId() == R.id.time){
			// Opens at the current selection in 24-hour mode.
			TimePickerDialog d = new TimePickerDialog(this,onTimeSetListener,hour,minute, true);
			d.show();
		}
		else if (v.getId() == R.id.date){
			// DatePickerDialog takes a 0-based month, so the stored 1-based month is reduced by
			// one.
			DatePickerDialog d = new DatePickerDialog(this,onDateSetListener,year,month-1,day);
			d.show();
		}
	}

	/**
	 * 日期选择器的监听
	 */ 
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		
		public void onDateSet(DatePicker view, int y, int m, int d) {
			
			year = y;
			// Converts the picker's 0-based month back, so 4 is stored as 5.
			month = m + 1;
			day = d;
			
			date.setText(y + "-" + (m+1) + "-" + d);
		}
	};
	
	/**
	 * 时间选择器的监听
	 */ 
	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int h, int m) {
			
			// Only the working copy changes; hou and min keep the original for change detection.
			hour = h;
			minute = m;
			
			time.setText(h + ":" + m + ":00"); 
		}
	};
}
