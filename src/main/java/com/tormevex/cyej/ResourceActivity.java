/*
 * Shows the group list for the id from CYEJUtils.getCurrentShangHuiId, loaded from the getGroups
 * endpoint, and opens a group's manager screen on tap. requestQuanzi builds the query from that
 * id, the user id and a createdate value, then hands it to CommonHTTPCommunication. Replies on
 * handler replace the list through showQuanzi. Replies on refreshHandler go to refreshQuanzi,
 * which parses into the existing list. Both paths keep one adapter and give the list view a query
 * prefix ending at mainPage= for its footer.
 */
package com.tormevex.cyej;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tormevex.cyej.adapter.QuanziAdapter;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.selfview.QuanziListView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ParserXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.QuanziVO;
import com.tormevex.cyej.widgets.MyDialog;

import java.util.ArrayList;

public class ResourceActivity extends CommonActivity implements View.OnClickListener{

	Button back,refresh;
	QuanziListView quanziListview;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	String createdate="";
	LinearLayout loadingLayout;
	LayoutInflater mInflater;
	ArrayList<QuanziVO> qlist;
	ArrayList<QuanziVO> templist;
	QuanziAdapter quanziAdapter;
	String datestr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource);
        intitalComponents();
        initialHandler();
		initialView();
		initialListener();
		requestQuanzi();
		
	}
	
	public void intitalComponents()
	{
		sp=getSharedPreferences("info", MODE_PRIVATE);
		editor=sp.edit();
		mInflater=LayoutInflater.from(this);
		// The loading footer is inflated once here and reused.
		loadingLayout = (LinearLayout)mInflater.inflate(R.layout.listloading, null); 
		templist=new ArrayList<QuanziVO>();
		qlist=new ArrayList<QuanziVO>();
		// datestr is this screen's creation time in milliseconds and serves as the createdate
		// fallback.
		datestr=System.currentTimeMillis()+"";
	}
	
	public void initialView()
	{
		back=(Button)findViewById(R.id.back);
		refresh=(Button)findViewById(R.id.refresh);
		quanziListview=(QuanziListView)findViewById(R.id.quanListview);
		
		
		// The footer is added only when none exists, then tagged footview.
		if(quanziListview.getFooterViewsCount()==0)
		{
			quanziListview.addFooterView(loadingLayout);
			loadingLayout.setTag("footview");
		}
	}

	public void requestQuanzi() {
		// A stored createdate preference takes precedence over datestr.
		createdate = sp.getString("createdate", datestr);

		Params param = new Params();
		param.setUrl(URLHead.urlhead + "getGroups.do?shid="
				+ CYEJUtils.getCurrentShangHuiId(this) + "&fk=" + CYEJUtils.userid
				+ "&createdate=" + createdate + "&mainPage=" + 1 + "");
		param.setRequestType("get");
		param.setCommonActivity(this);
		param.setHandler(handler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	
	public void showQuanzi(String xml)
	{
		templist.clear();
		ParserXML.parserQuanziXML(xml, templist, true, editor);
		// After this line qlist and templist are the same list. The adapter built on the first
		// call therefore sees later clears and parses, and only needs notifyDataSetChanged.
		qlist=templist;
		
		if(quanziAdapter==null)
		{
			quanziAdapter=new QuanziAdapter(this,qlist);
			quanziListview.setAdapter(quanziAdapter);
		}
		else
		{
			quanziAdapter.notifyDataSetChanged();
		}	
		
		// Gives the footer the same query as requestQuanzi, ending at mainPage= with no page
		// number.
		quanziListview.updateFootView(qlist,URLHead.urlhead
			+ "getGroups.do?shid="
			+ CYEJUtils.getCurrentShangHuiId(this) + "&fk=" + CYEJUtils.userid
			+ "&createdate=" + createdate
			+ "&mainPage=");
		
	}
	
	public void refreshQuanzi(String xml)
	{
		// Parses into qlist without clearing it first, passing false where showQuanzi passes true.
		ParserXML.parserQuanziXML(xml, qlist, false, editor);
		
		if(quanziAdapter==null)
		{
			quanziAdapter=new QuanziAdapter(this,qlist);
			quanziListview.setAdapter(quanziAdapter);
		}
		else
		{
			quanziAdapter.notifyDataSetChanged();
		}
		
		quanziListview.updateFootView(qlist, URLHead.urlhead
				+ "getGroups.do?shid="
				+ CYEJUtils.getCurrentShangHuiId(this) + "&fk=" + CYEJUtils.userid
				+ "&createdate=" + createdate + "&mainPage=");
	}
	
	public void initialHandler()
	{
		handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Replies with no body, an empty string or the text hasNet are ignored, and the
				// list stays as it was.
				if(msg.obj==null||"hasNet".equals(msg.obj.toString()))
					return;
				String xml=msg.obj.toString();
				if("".equals(xml)||"hasNet".equals(xml))
					return;
				showQuanzi(xml);
			};
		};
		refreshHandler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.obj==null||"hasNet".equals(msg.obj.toString()))
					return;
				String xml=msg.obj.toString();
				if("".equals(xml)||"hasNet".equals(xml))
					return;
				refreshQuanzi(xml);
			}
		};
	}
	
	public void initialListener()
	{
		back.setOnClickListener(this);
		refresh.setOnClickListener(this);
		quanziListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long id) {
				// Positions at or beyond the list size belong to the loading footer and are
				// ignored.
				if(pos>=qlist.size())
					return;
				QuanziVO qvo=qlist.get(pos);
				// Entries without a group id are not opened.
				if(qvo.getGroupId()==null||"".equals(qvo.getGroupId()))
				{
					return;
				}
				else
				{
					Intent intent=new Intent();
					Bundle bd=new Bundle();
					bd.putSerializable("selectvo", qvo);
					// The manager screen receives the chosen group as selectvo, with type 1.
					bd.putString("type", "1");
					intent.putExtras(bd);
					intent.setClass(ResourceActivity.this, QuanziManagerActivity.class);
					startActivity(intent);
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back)
		{
			finish();
		}
		else if(v.getId()==R.id.refresh)
		{
			requestQuanzi();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the shared wait dialog if one is still showing, so it does not outlive this
		// screen.
		if(MyDialog.mDialog!=null)
			MyDialog.closeWaittingDialog();
	}
	
	

}
