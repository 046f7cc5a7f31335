/*
 * Shows the groups for the current shangHui in a paged list. onCreate runs intitalComponents
 * first, which inflates the loading footer and sets the createdate fallback, then creates the
 * handlers, binds the views and sends the first page request. The first page arrives in handler
 * and replaces the list through showQuanzi; later pages go to refreshHandler and are appended to
 * qlist. Every change goes through updateListView, which rebuilds the adapter while keeping the
 * scroll position. Taps on a group or on search send users whose id is "1" to LoginActivity
 * instead.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tormevex.cyej.adapter.QuanziAdapter;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.selfview.QuanziListView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.utils.ParserRecommendXML;
import com.tormevex.cyej.utils.ParserXML;
import com.tormevex.cyej.utils.RecommendUtils;
import com.tormevex.cyej.utils.Recommend_ArrayList;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.QuanziVO;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.widgets.TipDialog;

import java.util.ArrayList;
import java.util.Timer;

/**
 * HandlerLeak is suppressed because both handlers are anonymous inner classes that hold a
 * reference to the activity.
 */
@SuppressLint("HandlerLeak")
public class QuanziActivity extends CommonActivity implements View.OnClickListener {
    // 标题的容器
    RelativeLayout title;
    QuanziListView quanziListview;
    QuanziAdapter quanziAdapter;
    LinearLayout searchbar, layout;
    EditText searchKey;
    Button back;
    Button search;
    Button close;
    Button sousuo;
    Button in_group;

    InputMethodManager imm;

    MyApplication myapplication;
    ParserRecommendXML prx;
    DBLogic dblogic;
    String datestr;

    /**
     * templist is filled by the first-page parse and then becomes qlist itself, so both names
     * point at one list until showQuanzi runs again.
     */
    ArrayList<QuanziVO> templist;
    ArrayList<QuanziVO> qlist;

    TipDialog tipDialog = null;
    String key = "";
    /**
     * The createdate last read from preferences, sent with the first request and reused in the
     * paging URL.
     */
    String createdate = "";

    LayoutInflater mInflater;
    LinearLayout loadingLayout;

    // 顶部促销信息
    Recommend_ArrayList topInfolistcontent;
    RecommendUtils rutils;
    Handler getTopInfoHandler;
    TransObject cardTo;

    Timer timer;// 定时器

    SharedPreferences sp;
    /**
     * Passed to every parserQuanziXML call; requestQuanzi reads createdate from the same "info"
     * preferences.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quanzi);
        intitalComponents();
        initialHandler();
        initialView();
        initialListener();
        showData();

    }

    public void intitalComponents() {
        timer = new Timer();
        sp = getSharedPreferences("info", MODE_PRIVATE);
        editor = sp.edit();
        mInflater = LayoutInflater.from(QuanziActivity.this);
        // Inflated here because initialView attaches it as the list footer.
        loadingLayout = (LinearLayout) mInflater.inflate(R.layout.listloading,
                null);
        templist = new ArrayList<QuanziVO>();
        qlist = new ArrayList<QuanziVO>();
        topInfolistcontent = new Recommend_ArrayList();
        rutils = new RecommendUtils();
        myapplication = MyApplication.getInstance();
        prx = new ParserRecommendXML(QuanziActivity.this);
        dblogic = new DBLogic(QuanziActivity.this);
        cardTo = new TransObject();
        // Fallback createdate, used by requestQuanzi whenever the preferences hold none.
        datestr = "1355068800000";
    }

    public void showData() {
        requestQuanzi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tipDialog != null) {
            tipDialog.diss();
        }

    }
    public void requestQuanzi() {
        // Read on every request, so a value stored since the last call is picked up.
        createdate = sp.getString("createdate", datestr);
        Params param = new Params();
        param.setUrl(URLHead.urlhead + "getGroups.do?shid="
                + CYEJUtils.getCurrentShangHuiId(this) + "&fk="
                + CYEJUtils.userid + "&createdate=" + createdate
                + "&mainPage=" + 1);
        param.setRequestType("get");
        param.setCommonActivity(QuanziActivity.this);
        param.setHandler(handler);
        param.setShowBusy(true);
        param.setShowExceptionTip(true);
        new CommonHTTPCommunication(param).startCommonHttpConnect();
    }

    /**
     * 显示圈子列表,第一次传递的参数
     */
    public void showQuanzi(String xml) {
        // After the first response this also empties qlist, since showQuanzi made them the same
        // list.
        templist.clear();
        // true marks a first-page parse; refreshHandler passes false when appending later pages.
        ParserXML.parserQuanziXML(xml, templist, true, editor);
        qlist = templist;
        updateListView();

    }

    /**
     * 显示圈子列表
     */
    public void updateListView() {
        // The top row's position and pixel offset are saved before the adapter is replaced,
        // because setAdapter scrolls back to the start; firstTop is 0 when the list has no rows
        // yet.
        int firstPos = quanziListview.getFirstVisiblePosition();
        View firstView = quanziListview.getChildAt(0);
        int firstTop = firstView == null ? 0 : firstView.getTop();
        quanziAdapter = new QuanziAdapter(this, qlist);
        quanziListview.setAdapter(quanziAdapter);
        quanziListview.setSelectionFromTop(firstPos, firstTop);
        // The footer gets the whole list and a URL with the same shid, fk and createdate as
        // requestQuanzi but an empty mainPage value.
        quanziListview.updateFootView(qlist,
                URLHead.urlhead + "getGroups.do?shid="
                        + CYEJUtils.getCurrentShangHuiId(this) + "&fk="
                        + CYEJUtils.userid + "&createdate=" + createdate
                        + "&mainPage=");
    }

    public void initialHandler() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj == null || "hasNet".equals(msg.obj.toString())) {
                    return;
                }
                String xml = msg.obj.toString();
                // An empty body is dropped too, so a blank reply leaves the current list
                // unchanged.
                if ("".equals(xml) || "hasNet".equals(xml)) {
                    return;
                }
                showQuanzi(xml);

            }
        };
        // QuanziListView sends the later pages here; they are added to the list.
        refreshHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.obj != null && !"".equals(msg.obj.toString()) && !"hasNet".equals(msg.obj.toString())) {
                    // false appends to qlist instead of clearing it, and the same rebuild then
                    // keeps the scroll position.
                    ParserXML.parserQuanziXML(msg.obj.toString(), qlist, false, editor);
                    updateListView();
                }
            }
        };
    }

    public void initialView() {
        title = (RelativeLayout) findViewById(R.id.title);
        back = (Button) findViewById(R.id.back);
        search = (Button) findViewById(R.id.search);
        quanziListview = (QuanziListView) findViewById(R.id.quanListview);
        // The footer is added only once, and before the first setAdapter in updateListView, which
        // older ListView versions require.
        if (quanziListview.getFooterViewsCount() == 0) {
            quanziListview.addFooterView(loadingLayout);
            loadingLayout.setTag("footview");
        }
    }

    public void initialListener() {
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        quanziListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // The loading footer sits at position qlist.size(), so with 10 groups a tap on it
                // gives 10 and is ignored here, as is any null entry.
                if (qlist == null || arg2 < 0 || arg2 >= qlist.size() || qlist.get(arg2) == null) {
                    return;
                }
                // A userid of "1" is treated as not logged in and opens LoginActivity.
                if (CYEJUtils.userid.equals("1")) {
                    Intent intent = new Intent(QuanziActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                } else {
                    QuanziVO qvo = qlist.get(arg2);
                    if (qvo.getGroupId() != null
                            && !"".equals(qvo.getGroupId())) {
                        // The group's new mark is cleared and the list redrawn before
                        // QuanziManagerActivity opens with the group and type "1".
                        qlist.get(arg2).setIsNew("0");
                        updateListView();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("selectvo", qvo);
                        bundle.putString("type", "1");
                        intent.putExtras(bundle);
                        intent.setClass(QuanziActivity.this,
                                QuanziManagerActivity.class);
                        QuanziActivity.this.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.search) {
            if (CYEJUtils.userid.equals("1")) {
                Intent intent = new Intent(QuanziActivity.this,
                        LoginActivity.class);
                startActivity(intent);
            } else {
                // User rights are loaded before ImeUtil.isAuthorize checks code "8" against
                // CYEJUtils.rights; without that right a toast is shown instead of the search
                // page.
                CYEJUtils.getUserRights(this);
                boolean tag = ImeUtil.isAuthorize("8", CYEJUtils.rights);
                if (tag) {
                    Intent intent = new Intent(QuanziActivity.this,
                            SearchLabelActivity.class);
                    startActivity(intent);
                } else {
                    ImeUtil.showToast(QuanziActivity.this, R.string.rightstips, 2000);
                }

            }

        }
    }
}
