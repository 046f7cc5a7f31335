/*
 * Lists users as rows with a photo, name, company and radio button, and lets the user pick one to
 * mention. The constructor seeds content and atid from the hosting activity's intent extras.
 * Checking a row appends "@name " to content and the row's fk to atid, returns both with RESULT_OK
 * and finishes the activity. Tapping a photo opens BusinessCardActivity with that user as
 * "selectvo". setLoadState sets a flag that is passed to CYEJUtils.setProfilePhoto on each later
 * bind.
 */
package com.tormevex.cyej.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tormevex.cyej.BusinessCardActivity;
import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

public class SearchAllUsersAdapter extends BaseAdapter{
	
	private CommonActivity mcontext;
	DBLogic dblogic;
	private ListView mListView;
	private ArrayList<TransObject> mlist;
	private LayoutInflater mInflater = null;
	Bitmap b;
	AdapterObject ao = null;
	Bitmap icon;
	MyApplication myapplication;
	/**
	 * Start empty and are replaced by the incoming extras when present; each check appends to
	 * them.
	 */
	String content = "";
	String atid = "";
	/**
	 * Overwritten on every bind and used only to build the radio button tag.
	 */
	String leaderuserid = "";
	/**
	 * Takes effect only for rows bound after setLoadState is called.
	 */
	private boolean mIsLoad = true;
	
	public void setLoadState(boolean isLoad) {
		mIsLoad = isLoad;
	}
	
	public SearchAllUsersAdapter(CommonActivity context, ListView listView,
			ArrayList<TransObject> list) {
		
		mListView = listView;
		mcontext = context;
		mlist = list;
		dblogic = new DBLogic(mcontext);
		mInflater = LayoutInflater.from(mcontext);
		myapplication = MyApplication.getInstance();
		
		// With no extras, content and atid keep their empty defaults.
		Bundle bundle = mcontext.getIntent().getExtras();
		if (bundle != null && bundle.getString("content") != null) {
			content = bundle.getString("content");
		}
		if (bundle != null && bundle.getString("atid") != null) {
			atid = bundle.getString("atid");
		}
		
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final TransObject to = mlist.get(position);
		// The holder is created only for a freshly inflated view; a recycled view carries it as
		// its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.searchallusers_item, null);
			ao = new AdapterObject();
			ao.headpic = (ImageView)convertView.findViewById(R.id.headpic);
			ao.name = (TextView) convertView.findViewById(R.id.name);
			ao.company = (TextView) convertView.findViewById(R.id.company);
			ao.radiobutton = (RadioButton) convertView.findViewById(R.id.radiobutton);
			convertView.setTag(ao);
		} else {
			ao = (AdapterObject) convertView.getTag();
		}
		
		//设置头像
		CYEJUtils.setProfilePhoto(mcontext, mListView, ao.headpic, to, mIsLoad);
		// A new listener is attached on every bind and holds this row's item, so a recycled view
		// opens the user it currently shows.
		ao.headpic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("selectvo", to);
				intent.putExtras(bundle);
				intent.setClass(mcontext, BusinessCardActivity.class);
				mcontext.startActivity(intent);
			}
		});
		ao.name.setText(to.getName());
		ao.company.setText(to.getCompany());
		leaderuserid = mlist.get(position).getFk();
		// The tag is "fk::position", e.g. fk "u9" at position 4 gives "u9::4". The listener parses
		// the position back from the tag and looks the item up in mlist.
		ao.radiobutton.setTag(leaderuserid+"::"+position);
		ao.radiobutton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
               // Only checking reacts; unchecking does nothing.
               if(isChecked){
            	   String tag = buttonView.getTag().toString();
            	   String[] str = tag.split("::");
            	   
            	   content = content+"@"+mlist.get(Integer.parseInt(str[1])).getName()+" ";
            	   // The separator is skipped for the first id: atid "" plus fk "u9" gives "u9",
            	   // while "u3" gives "u3,u9". Content "hi" with name "A" becomes "hi@A ".
            	   if("".equals(atid)){
            		   atid = atid+mlist.get(Integer.parseInt(str[1])).getFk();
            	   }else{
            		   atid = atid+","+mlist.get(Integer.parseInt(str[1])).getFk();
            	   }
            	   
				   Intent intent = new Intent();
				   intent.putExtra("content", content);
				   intent.putExtra("atid", atid);
				   // The result is set before finish so the calling activity receives the updated
				   // content and atid.
				   mcontext.setResult(Activity.RESULT_OK, intent);
				   mcontext.finish();
               }
           }
       });

		return convertView;
	}
	
	/**
	 * Child views of one row, stored as the row's tag.
	 */
	class AdapterObject {
		ImageView headpic;
		TextView name;
		TextView company;
		RadioButton radiobutton;
		public ImageView getHeadpic() {
			return headpic;
		}
		public void setHeadpic(ImageView headpic) {
			this.headpic = headpic;
		}
		public TextView getName() {
			return name;
		}
		public void setName(TextView name) {
			this.name = name;
		}
		public TextView getCompany() {
			return company;
		}
		public void setCompany(TextView company) {
			this.company = company;
		}
		public RadioButton getRadiobutton() {
			return radiobutton;
		}
		public void setRadiobutton(RadioButton radiobutton) {
			this.radiobutton = radiobutton;
		}
	}

}
