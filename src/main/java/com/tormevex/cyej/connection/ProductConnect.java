package com.tormevex.cyej.connection;

import android.os.Handler;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.utils.TextCallback;
import com.tormevex.cyej.utils.URLHead;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 查询产品信息
 *
 */
public class ProductConnect implements Runnable {
    public CommonActivity context;
    private String fk;
    private String info = "";
    private String[] s = new String[2];
    private Handler mHandler = new Handler();

    private TextCallback mTextCallBack;

    public ProductConnect() {

    }

    public ProductConnect(CommonActivity context, String fk, TextCallback textCallBack) {
        this.fk = fk;
        this.context = context;
        mTextCallBack = textCallBack;
    }

    /**
     * Fetches one user's product data, caches it, and hands its first field to the callback.
     */
    @Override
    public void run() {
        HttpClient httpClient = null;
        try {
            httpClient = new DefaultHttpClient();
            // fk is appended to the query as is, without URL encoding.
            HttpGet request = new HttpGet(URLHead.urlhead + "getUserData.do?userid=" + fk);
            HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);
            HttpConnectionParams.setSoTimeout(request.getParams(), 10000);
            HttpConnectionParams.setTcpNoDelay(request.getParams(), true);
            info = httpClient.execute(request, new BasicResponseHandler());

        } catch (Exception e) {
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        // An empty reply or a failed request caches nothing and never calls the callback.
        if (info == null || info.equals("")) {

        } else {
            // The raw reply is cached under fk before the callback runs.
            MyApplication.getInstance().setStringToProduct(fk, info.toString());
            // Only the first comma-separated field is shown, e.g. "A,B" gives "产品：A". A reply with
            // no comma is shown whole.
            s = info.split(",");
            // mHandler was created on the constructing thread, so the callback runs on that
            // thread's looper.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mTextCallBack.refresh("产品：" + s[0], fk);
                }
            });
        }
    }
}
