/*
 * Loads the server page addbaozhengjin.do for one tender in a WebView for the current user.
 * onCreate runs setup in a fixed order. intitalComponents decrypts the user's phone number into
 * tel, initialView configures the WebView and parses tender_id, and initialListener wires the back
 * button and downloads. requestDatas then builds the URL from those values, so it must come last.
 * HelloWebViewClient keeps every link inside the WebView and toggles the loading spinner and
 * animation around each page load.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormevex.cyej.DES.DesUtils;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.TransObject;

/***************************
 * 投资竞标成功页面
 **************************/
public class investSuccess extends CommonActivity implements View.OnClickListener {

    WebView webview;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    DBLogic dblogic;
    TextView title;
    Button back;
    LinearLayout main;
    private ProgressBar pb;
    private ImageView loading_imv;
    private AnimationDrawable ani;
    /**
     * Parsed from the tender_id extra; a missing or non-numeric extra throws NumberFormatException
     * in onCreate.
     */
    private int baozhengjinid;
    /**
     * Taken as is from the istestxm extra; if absent it is null and appears as the text null in
     * the URL.
     */
    private String iscesi;
    private LinearLayout linea;
    String tel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);
        intitalComponents();
        initialView();
        initialListener();
        requestDatas();
    }

    public void intitalComponents() {
        iscesi = getIntent().getStringExtra("istestxm");
        dblogic = new DBLogic(this);
        sp = CYEJUtils.getShared(investSuccess.this);
        editor = sp.edit();
        TransObject user = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
        // Tries the three-argument decrypt first and falls back to the one-argument form when that
        // yields an empty result.
        tel = DesUtils.getDesUtils().decrypt(user.getPhoneNumber(), 1, this);
        if (TextUtils.isEmpty(tel)) {
            tel = DesUtils.getDesUtils().decrypt(user.getPhoneNumber());
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initialView() {
        main = (LinearLayout) findViewById(R.id.main);
        back = (Button) findViewById(R.id.back);

        title = (TextView) findViewById(R.id.title);
        title.setText("项目投资");

        webview = (WebView) findViewById(R.id.webView);
        pb = (ProgressBar) findViewById(R.id.loading_process_dialog_progressBar);
        loading_imv = (ImageView) findViewById(R.id.loading_imv);
        // The cast requires loading_imv's drawable to be an AnimationDrawable.
        ani = (AnimationDrawable) loading_imv.getDrawable();
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        webview.setWebViewClient(new HelloWebViewClient());
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); // 适应内容大小
        settings.setLoadsImagesAutomatically(true);
        baozhengjinid = Integer
                .parseInt(getIntent().getStringExtra("tender_id"));

    }

    private void initialListener() {
        back.setOnClickListener(this);
        // Downloads are handed to whatever app handles ACTION_VIEW for the URL; if none exists the
        // error is only logged.
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void requestDatas() {
        // Only tel is URL-encoded, e.g. '+86 138' becomes %2B86%20138; tender_id is an int and
        // iscesi goes in unencoded.
        webview.loadUrl(URLHead.urlhead + "addbaozhengjin.do?" + "tel=" + Uri.encode(tel)
                + "&tender_id=" + baozhengjinid + "&iscesi=" + iscesi);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from the layout before destroy() so it is no longer attached to
        // a window when destroyed.
        main.removeView(webview);
        super.onDestroy();
        webview.removeAllViews();
        webview.destroy();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.back:
                // Back steps through the WebView's page history first and closes the activity only
                // when there is none.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    investSuccess.this.finish();
                }
                break;
            default:
                break;
        }
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides both loading indicators once a page finishes.
            pb.setVisibility(View.GONE);
            ani.stop();
            loading_imv.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pb.setVisibility(View.VISIBLE);
            ani.start();
            loading_imv.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this WebView and true is returned so no other app takes it;
            // the spinner is shown again because the navigation is started here.
            webview.loadUrl(url);

            pb.setVisibility(View.VISIBLE);
            ani.start();
            loading_imv.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend,
                                       Message resend) {
            // Declines to resend form data when a page that came from a POST is reloaded.
            dontResend.sendToTarget();
        }
    }

}
