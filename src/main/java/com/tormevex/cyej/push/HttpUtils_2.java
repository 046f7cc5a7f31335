/*
 * Sends a log message to the server as a GET request to log.jsp, prefixed with the current user
 * id. open writes the message to the Android log, then builds the request with no activity, no
 * handler, no busy indicator and no error tip, so nothing handles the response. It always returns
 * an empty string.
 */
package com.tormevex.cyej.push;

import android.net.Uri;
import android.util.Log;

import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.utils.URLHead;

public class HttpUtils_2 {
	public static String open(String message){
    	Log.e("message", message);
    	Params	httpParams = new Params();
		// The message goes into the query string, URL-encoded, after the user id and an underscore.
		httpParams.setUrl(URLHead.urlhead+"log.jsp?m="+Uri.encode(CYEJService.userid+"_"+message));
		httpParams.setRequestType("get");
		httpParams.setCommonActivity(null);
		httpParams.setHandler(null);
		httpParams.setShowBusy(false);
		httpParams.setShowExceptionTip(false);
		new CommonHTTPCommunication(httpParams).startCommonHttpConnect();
		return "";
	}
	/**
	 * Entry point that sends one sample message through open.
	 */
	public static void main(String[] args) {
		open("21121");
	}
}
