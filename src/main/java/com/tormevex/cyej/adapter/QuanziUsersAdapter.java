/*
 * Lists users under title banners: items with a non-empty name become person rows, the rest banner
 * rows. Person rows show name, post and company. When the item has an fk, the row loads the
 * profile photo through CYEJUtils.setProfilePhoto, passing the load flag set by setLoadState, and
 * tapping the photo opens the business card screen with the item in a bundle. The ListView given
 * to the constructor goes to the photo loader along with each image view.
 */
package com.tormevex.cyej.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.BusinessCardActivity;
import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

//自定义的ListView的适配器
public class QuanziUsersAdapter extends BaseAdapter {
	
	private CommonActivity mcontext;
	private ArrayList<TransObject> mlist;
	/**
	 * Passed to CYEJUtils.setProfilePhoto together with each head picture view.
	 */
	private ListView mListView;
	Bitmap icon;
	Bitmap b;
	private LayoutInflater mInflater = null;
	MyApplication application;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;

	QuanziAdapterObject1 ao = null;
	QuanziAdapterObject2 ao1 = null;
	
	DBLogic dblogic;
	/**
	 * Forwarded unchanged to setProfilePhoto on every bind. It starts as true and changes only
	 * through setLoadState.
	 */
	private boolean mIsLoad = true;

	// 构造函数,三个参数，当前activity,ListView，list内容

	public QuanziUsersAdapter(CommonActivity context, ListView listView, ArrayList<TransObject> list) {
		this.mcontext = context;
		this.mlist = list;
		this.application = MyApplication.getInstance();
		dblogic = new DBLogic(context);
		this.mInflater = LayoutInflater.from(context);
		mListView = listView;
	}
	
	/**
	 * 设置头像图片加载与否
	 * @param isload
	 * 	   是否加载
	 */
	public void setLoadState(boolean isload){
		// Read only in getView, so a new value applies to rows bound after this call.
		mIsLoad = isload;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		TransObject n = mlist.get(position);
		// Example: name "abc" gives a person row (0); a null or "" name gives a banner row (1).
		return ((n.getName() != null && !"".equals(n.getName()) ? TYPE_1 : TYPE_2));
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final TransObject to = mlist.get(position);
		int type = getItemViewType(position);
		if (v == null) {
			switch (type) {
			case TYPE_1:
				v = mInflater.inflate(R.layout.searchresult_item, null);
				ao = new QuanziAdapterObject1();
				ao.name = (TextView) v.findViewById(R.id.name);
				ao.company = (TextView) v.findViewById(R.id.company);
				ao.headpic = (ImageView) v.findViewById(R.id.headpic);
				ao.post = (TextView) v.findViewById(R.id.post);
				ao.city = (TextView) v.findViewById(R.id.city);
				ao.radioButton = (CheckBox) v.findViewById(R.id.checkBox);
				// City is shown and the check box hidden once, at inflation. Both settings survive
				// recycling because getView never changes them again.
				ao.city.setVisibility(View.VISIBLE);
				ao.radioButton.setVisibility(View.GONE);
				v.setTag(ao);
				break;
			case TYPE_2:
				v = mInflater.inflate(R.layout.user_title_item, null);
				ao1 = new QuanziAdapterObject2();
				ao1.title = (ImageView) v.findViewById(R.id.title);
				v.setTag(ao1);
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				ao = (QuanziAdapterObject1) v.getTag();
				break;
			case TYPE_2:
				ao1 = (QuanziAdapterObject2) v.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_1:
			ao.name.setText(to.getName());
			ao.post.setText(to.getPost());
			ao.company.setText(to.getCompany());
			
			// When getFk() is null, the photo, click listener and city are cleared so a recycled
			// row shows nothing from its previous item.
			if (to.getFk() != null) {
				CYEJUtils.setProfilePhoto(mcontext, mListView, ao.headpic, to, mIsLoad);
				ao.headpic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The head picture is cleared on the item before it goes into the bundle,
						// so the object is sent without it. This also changes the item held in
						// mlist.
						to.setHeadpic(null);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("selectvo", to);
						intent.putExtras(bundle);
						intent.setClass(mcontext, BusinessCardActivity.class);
						mcontext.startActivity(intent);
					}
				});
				ao.city.setText(to.getCity());
			} else {
				ao.headpic.setImageDrawable(null);
				ao.headpic.setTag("");
				ao.headpic.setOnClickListener(null);
				ao.headpic.setClickable(false);
				ao.city.setText("");
			}

			break;
		case TYPE_2:
			// Banner rows hold no per-item data; each one gets the same fixed background.
			ao1.title.setBackgroundResource(R.drawable.banner02);
			break;
		}
		return v;
	}

}
