package com.tormevex.cyej.connection;

import android.app.Activity;
import android.os.Handler;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

/**
 * Describes one HTTP request ("get" or "post") and where its reply goes: the handler, the code
 * that the reply carries in msg.what, and the activity or service that asked for it. BaseHTTPConnect
 * stores the reply body in result and sends the Params itself back.
 */
public class Params {
	int id;
	boolean isShowExceptionTip;
	private boolean isShowBusy;
	private String url;
	private String requestType;
	private String params;
	private String xml;
	private byte[] data;
	private String[] paramNames;
	private String[] paramValues;
	private String key;
	private int code;
	private int index;
	private int timeout;
	private ArrayList<TransObject> list;
	private Handler handler;
	private CommonActivity commonActivity;
	private Activity activity;
	private CYEJService service;
	private String result;

	public void setId(int id) {
		this.id = id;
	}

	public boolean isShowBusy() {
		return isShowBusy;
	}

	public void setShowBusy(boolean isShowBusy) {
		this.isShowBusy = isShowBusy;
	}

	public void setShowExceptionTip(boolean isShowExceptionTip) {
		this.isShowExceptionTip = isShowExceptionTip;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String[] getParamNames() {
		return paramNames;
	}

	public void setParamNames(String[] paramNames) {
		this.paramNames = paramNames;
	}

	public String[] getParamValues() {
		return paramValues;
	}

	public void setParamValues(String[] paramValues) {
		this.paramValues = paramValues;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Connect and read timeout in milliseconds; 0 keeps the defaults of 10 s and 15 s.
	 */
	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public ArrayList<TransObject> getList() {
		return list;
	}

	public void setList(ArrayList<TransObject> list) {
		this.list = list;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public CommonActivity getCommonActivity() {
		return commonActivity;
	}

	public void setCommonActivity(CommonActivity commonActivity) {
		this.commonActivity = commonActivity;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public CYEJService getService() {
		return service;
	}

	public void setService(CYEJService service) {
		this.service = service;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
