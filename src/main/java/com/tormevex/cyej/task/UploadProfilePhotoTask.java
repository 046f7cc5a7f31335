/*
 * Posts Base64-encoded image data together with the static CYEJUtils.userid in an AsyncTask, then
 * reports the body to a Handler. msg.what is set to the code taken from params[0]. No waiting
 * dialog is shown here. Any exception sets mExceptionCode to 1000, and onPostExecute checks it to
 * show a timeout tip dialog while the activity is not finishing.
 */
package com.tormevex.cyej.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.Base64Encoder;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.widgets.TipDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class UploadProfilePhotoTask extends
        AsyncTask<Params, String, String> {

    private CommonActivity mContext;
    private Handler mHandler;
    private int mCode;
    /**
     * 0 means no failure and 1000 marks an exception in doInBackground. It is written on the
     * worker thread and read in onPostExecute, which AsyncTask runs after doInBackground returns.
     */
    private int mExceptionCode = 0;

    public void newConnectTask(Params[] params, CommonActivity context,
            Handler handler) {
        // The code is read before execute because the Params object is not kept; onPostExecute
        // needs the code to tag the message.
        this.mCode = params[0].getCode();
        this.mContext = context;
        this.mHandler = handler;
        this.execute(params);
    }

    @Override
    protected String doInBackground(Params... params) {
        Params Param = params[0];
        // Stays null both on a non-200 status and on an exception, so the handler gets null in
        // both cases and only mExceptionCode tells them apart.
        String strResult = null;
        HttpClient client = null;
        // 创建HttpPost
        try {
            HttpPost httpPost = new HttpPost(Param.getUrl());
            // 设置超时参数
            HttpConnectionParams.setConnectionTimeout(httpPost.getParams(),
                    10000);
            HttpConnectionParams.setSoTimeout(httpPost.getParams(), 120000);
            // 设置NameValuePair集合
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            String xmlRequestStr = Base64Encoder.encode(Param.getData());
            params1.add(new BasicNameValuePair("xml", xmlRequestStr));
            // userid is read from the static field when the request is built, so it reflects the
            // value at that moment.
            params1.add(new BasicNameValuePair("userid", CYEJUtils.userid));
            // 设置请求参数
            UrlEncodedFormEntity urlEncoded = new UrlEncodedFormEntity(params1,
                    "UTF-8");
            // 此处提交数据
            httpPost.setEntity(urlEncoded);
            client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(httpPost);
            // 获取服务器响应信息
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                strResult = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
            this.mExceptionCode = 1000;
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return strResult;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String result) {
        Message msg = Message.obtain();
        msg.obj = result;
        msg.what = this.mCode;
        this.mHandler.sendMessage(msg);
        // Only the exception path shows the dialog; a non-200 reply still sends null but shows
        // nothing.
        if (this.mExceptionCode == 1000 && !this.mContext.isFinishing()) {
            this.mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TipDialog tdialog = new TipDialog(mContext);
                    tdialog.setTitle("数据请求异常：");
                    tdialog.setMessage("很抱歉！网络连接超时");
                    tdialog.setHiddenCancle();
                    tdialog.setOkWidth(150);
                    tdialog.setPositiveButton("确定", null);
                    tdialog.show();
                }
            });
        }
        super.cancel(true);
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
