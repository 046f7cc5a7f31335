/*
 * Shows a grid of funder entries built in initData and closes when the back button is tapped.
 * onCreate creates the DBLogic, list and value object first, then finds the views, sets the
 * listener and fills the grid, because initData needs gridView and mList.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.tormevex.cyej.adapter.GridViewAdapter;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.vo.MinFunderVO;
import com.tormevex.cyej.widgets.MyGridViews;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class FundCondition extends CommonActivity implements View.OnClickListener {

	private Button back;
	private MyGridViews gridView;
	private GridViewAdapter adapter;
	DBLogic dbLogic;
	MinFunderVO funderVO;
	ArrayList<MinFunderVO> mList;
	String xml = "";
	/**
	 * Passes only non-null, non-empty replies other than "hasNet" to parseData. Returning false
	 * lets Handler.handleMessage run as well.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.obj!=null){
				String info = msg.obj.toString();
				if(!TextUtils.isEmpty(info)&&!"hasNet".equals(info)){
					parseData(info);
				}
			}
			return false;
		}
	});
	protected void parseData(String xml) {
		setProjectListAdapter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fundcondition);
		intitalComponents();
		initView();
		initListener();
		initData();
	}

	private void intitalComponents() {
		dbLogic = new DBLogic(this);
		funderVO = new MinFunderVO();
		mList = new ArrayList<MinFunderVO>();
	}

	private void initView() {
		back = (Button) findViewById(R.id.back);
		gridView = (MyGridViews) findViewById(R.id.gridview);
	}

	private void initListener() {
		back.setOnClickListener(this);
	}

	/**
	 * mList holds the single funderVO object 22 times, so changing one of its fields changes every
	 * cell.
	 */
	private void initData() {
		funderVO.setMinorHeadpic("http://img5.imgtn.bdimg.com/it/u=2521024969,3251448368&fm=21&gp=0.jpg");
		funderVO.setMinorName("刘老根");
		funderVO.setMinorCounts("20");
		funderVO.setMinorShares("0%");
		mList.clear();
		mList.add(funderVO);
		mList.add(funderVO);
		mList.add(funderVO);
		mList.add(funderVO);
		mList.add(funderVO);
		mList.add(funderVO);
		mList.add(funderVO);
		mList.add(funderVO);
		mList.add(funderVO);
		mList.add(funderVO);
		mList.add(funderVO);
		mList.add(funderVO);
		mList.add(funderVO);
		mList.add(funderVO);
		mList.add(funderVO);
		mList.add(funderVO);
		mList.add(funderVO);
		mList.add(funderVO);
		mList.add(funderVO);
		mList.add(funderVO);
		mList.add(funderVO);
		mList.add(funderVO);

		// The adapter is created once; on later calls it only redraws mList.
		if (adapter == null) {
			adapter = new GridViewAdapter(this, mList);
			gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void setProjectListAdapter() {
	};

	private void requestData(boolean isShowLoad) {
	};

	@Override
	public void onClick(View v) {
		// Only the back button is handled; it finishes the activity.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
