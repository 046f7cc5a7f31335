/*
 * Collects an event's subject, organizer, phone, address, summary, date and time, checks that none
 * is blank, and posts them as one XML document to the addActivity endpoint on a background thread.
 * onCreate runs initialComponents and initialHandler before the views and listeners are wired,
 * because the date picker reads the stored day and postDatas hands the handler to the connection.
 * The server's reply comes back through that handler: "true" broadcasts CYEJUtils.huoDTag and
 * closes the page, while "false" and any other text show a dialog.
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
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.LocationVO;
import com.tormevex.cyej.widgets.TipDialog;

import java.util.Calendar;

/**
 * 活动的发布页面
 */
public class PublishHuoDongActivity extends CommonActivity implements View.OnClickListener {
    Button share;
    Button back;
    EditText zuti;
    EditText zubanf;
    EditText phone;
    EditText address;
    EditText content;
    /**
     * Today's date, read once in initialComponents; year, month and day only seed the date picker
     * and are not updated when the user picks a date.
     */
    Calendar c;
    int year;
    int month;
    int day;
    Button date, time;

    private TipDialog tdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.publichuodong);
	initialComponents();
	initialHandler();
	initialView();
	initialListener();
    }

    private void initialComponents() {
	c = Calendar.getInstance();
	year = c.get(Calendar.YEAR);
	// Calendar months run from 0, which is what DatePickerDialog expects, so no conversion is
	// needed here.
	month = c.get(Calendar.MONTH);
	day = c.get(Calendar.DAY_OF_MONTH);
    }

    private void initialView() {
	back = (Button) findViewById(R.id.back);
	share = (Button) findViewById(R.id.share);
	date = (Button) findViewById(R.id.date);
	time = (Button) findViewById(R.id.time);
	zuti = (EditText) findViewById(R.id.zuti);
	zubanf = (EditText) findViewById(R.id.zubanf);
	phone = (EditText) findViewById(R.id.phone);
	address = (EditText) findViewById(R.id.address);
	content = (EditText) findViewById(R.id.content);
    }

    private void initialListener() {
	back.setOnClickListener(this);
	share.setOnClickListener(this);
	date.setOnClickListener(this);
	time.setOnClickListener(this);
	findViewById(R.id.positionTv).setOnClickListener(this);
    }

    // 防止输入内容中的 "]]>" 提前结束 CDATA 段
    private static String escapeCdata(Object text) {
	return String.valueOf(text).replace("]]>", "]]]]><![CDATA[>");
    }

    private void postDatas() {
	// The request body is built by string concatenation; user text goes into CDATA sections
	// through escapeCdata, while userid, the shangHui id and the picked date and time are inserted
	// as they are.
	StringBuffer sb = new StringBuffer();
	sb.append("<?xml version='1.0' encoding='UTF-8' ?>");
	sb.append("<Page>");
	sb.append("<userid>" + CYEJUtils.userid + "</userid>");
	sb.append("<zhuti><![CDATA["+escapeCdata(zuti.getText())+"]]></zhuti>");
	sb.append("<zhubanfang><![CDATA["+escapeCdata(zubanf.getText())+"]]></zhubanfang>");
	sb.append("<dianhua><![CDATA["+escapeCdata(phone.getText())+"]]></dianhua>");
	sb.append("<dizhi><![CDATA["+escapeCdata(address.getText())+"]]></dizhi>");
	sb.append("<shijian><![CDATA["+date.getText()+" "+time.getText()+"]]></shijian>");
	sb.append("<zhaiyao><![CDATA["+escapeCdata(content.getText())+"]]></zhaiyao>");
	sb.append("<shid>");
	sb.append(CYEJUtils.getCurrentShangHuiId(this));
	sb.append("</shid>");
	sb.append("</Page>");
	Params param = new Params();
	param.setUrl(URLHead.urlhead + "business_test/addActivity.do");
	param.setRequestType("post");
	param.setParams(sb.toString());
	param.setCommonActivity(this);
	param.setHandler(handler);
	param.setShowBusy(true);
	param.setShowExceptionTip(true);
	// SearchLabelHTTPConnect gets the handler and the busy and exception-tip flags set above, and
	// its reply is processed in initialHandler's handleMessage.
	new Thread(new SearchLabelHTTPConnect(param)).start();
    }

    private void initialHandler() {
	handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Null and "hasNet" messages carry no server answer and are ignored.
		if (msg.obj == null || "hasNet".equals(msg.obj.toString())) {
		    return;
		}
		String xml = msg.obj.toString();
		   // Receivers registered for CYEJUtils.huoDTag are told that an event was added before
		   // the page closes.
		   if(xml.equals("true")){
	        	Intent intent = new Intent(CYEJUtils.huoDTag);
		        sendBroadcast(intent);
		        finish();
	        	ImeUtil.showToast(PublishHuoDongActivity.this, "活动提交成功", 2000);
	        }else if(xml.equals("false")){
	        	tdialog = new TipDialog(PublishHuoDongActivity.this);
	    		tdialog.setTitle("温馨提示");
	    		tdialog.setMessage("不能发起当天或当天以前的活动!");
	    		tdialog.setPositiveButton("确定", null);
	    		tdialog.show();
	        }else{
	        	TipDialog tdialog = new TipDialog(PublishHuoDongActivity.this);
	    		tdialog.setTitle("数据请求异常：");
	    		tdialog.setMessage("很抱歉！网络连接超时");
	    		tdialog.setHiddenCancle();
	    		tdialog.setOkWidth(150);
	    		tdialog.setPositiveButton("确定", null);
	    		tdialog.show();
	        }
	    }

	};
    }

    @Override
    public void onClick(View v) {
	if (v.getId() == R.id.back) {
	    finish();
	} else if (v.getId() == R.id.share) {
	    // Every text field must hold non-blank content, and the date and time buttons must no
	    // longer read 选择日期 and 选择时间, meaning a picker has set them.
	    if (zuti.getText().toString().trim().length() > 0
		    && zubanf.getText().toString().trim().length() > 0
		    && phone.getText().toString().trim().length() > 0
		    && address.getText().toString().trim().length() > 0
		    && content.getText().toString().trim().length() > 0
		    && date.getText().toString().trim().length() > 0
		    && time.getText().toString().trim().length() > 0
		    && !date.getText().toString().trim().equals("选择日期")
		    && !time.getText().toString().trim().equals("选择时间")
		    ) {
		postDatas();
	    } else {
		tdialog = new TipDialog(PublishHuoDongActivity.this);
		tdialog.setTitle("温馨提示");
		tdialog.setHiddenCancle();
		tdialog.setMessage("请填写完整后再提交");
		tdialog.setPositiveButton("确定", null);
		tdialog.show();
	    }
	}else if(v.getId()==R.id.time){
	    // The time picker always opens at 00:00 in 24-hour mode, not at the last chosen time.
	    new TimePickerDialog(PublishHuoDongActivity.this, onTimeSetListener, 0, 0, true).show();
	}else if(v.getId()==R.id.positionTv){
	    // Request code 1; the picked place comes back in onActivityResult.
	    startActivityForResult(new Intent(this, LocationActivity.class), 1);
	}else if(v.getId()==R.id.date){
	    new DatePickerDialog(PublishHuoDongActivity.this,onDateSetListener,year,month,day).show();
	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// A place picked near the user fills the address.
	if (resultCode == RESULT_OK && data != null && data.getSerializableExtra("lvo") != null) {
	    LocationVO lvo = (LocationVO) data.getSerializableExtra("lvo");
	    // Name and address are joined by a space and trimmed, so an empty name leaves only the
	    // address.
	    address.setText((lvo.getName() + " " + lvo.getAddress()).trim());
	}
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
	@Override
	public void onDateSet(DatePicker datePicker, int year, int month,
		int day) {
	    // DatePicker months start at 0, so 1 is added: picking the fifth of March gives month 2
	    // and the text year-3-5, with no zero padding.
	    date.setText(year+"-"+(month+1)+"-"+day);

	}
    };
    TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

	    // Seconds are fixed at 00 and the fields are not padded, so 9 and 5 give 9:5:00.
	    time.setText(hourOfDay+":"+minute+":"+"00");
	}
    };

   
}
