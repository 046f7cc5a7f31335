/*
 * Binds call-log entries to rows that show the name, the company, a shortened time, an icon chosen
 * from the call state, and a profile photo. Rows are reused through an AdapterObject kept in each
 * row's tag, and the single ao field is overwritten on every getView call. A tap on the photo
 * opens BusinessCardActivity with the tapped entry serialized under "selectvo".
 */
package com.tormevex.cyej.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.BusinessCardActivity;
import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.Main;
import com.tormevex.cyej.R;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImageGetterCache;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.utils.ProfilePhotoImageLoader;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

/**
 * 通话记录适配器
 * 
 * */
public class CalllogInfoAdapter extends BaseAdapter {
	private CommonActivity mcontext;
	private ArrayList<TransObject> mlist;
	Bitmap b;
	Bitmap icon;
	/**
	 * This holder field is shared. It refers to whichever row was bound last, so it only has
	 * meaning inside getView.
	 */
	AdapterObject ao;
	private ProfilePhotoImageLoader mProfilePhotoImageLoader;
	private ImageGetterCache imageGetter;
	private LayoutInflater mInflater = null;
	DBLogic dblogic;
	MyApplication myapplication;
	private ListView mListView;

	public CalllogInfoAdapter(CommonActivity mcontext,ListView listView, ArrayList<TransObject> mlist) {
		this.mcontext = mcontext;
		this.mlist = mlist;
		dblogic = new DBLogic(mcontext);
		mInflater = LayoutInflater.from(mcontext);
		myapplication = MyApplication.getInstance();
		// The loader is taken once from Main's static field, when the adapter is built.
		mProfilePhotoImageLoader = Main.sProfilePhotoImageLoader;
		mListView = listView;
	}

	public int getCount() {

		return mlist.size();
	}

	public Object getItem(int position) {

		return mlist.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	

	public View getView(int position, View v, ViewGroup parent) {
		final TransObject  to=mlist.get(position);
		
		if (v == null) {
			
			v = (LinearLayout) mInflater.inflate(R.layout.callloginfo_layout, null);
			ao = new AdapterObject();
			ao.name = (TextView) v.findViewById(R.id.name);
			ao.company = (TextView) v.findViewById(R.id.company);
			ao.headpic = (ImageView) v.findViewById(R.id.headpic);
			ao.callstate = (ImageView) v.findViewById(R.id.callsateimg);
			ao.time = (TextView) v.findViewById(R.id.calltime);

			v.setTag(ao);

		} else {
			ao = (AdapterObject) v.getTag();
		}
		ao.name.setText(to.name);
		ao.company.setText(to.company);
		// A value longer than 11 characters after trimming shows only the part from index 11
		// onward; for example, a 19-character value shows its last 8 characters. Shorter values
		// are shown whole.
		if(to.getTime().toString().trim().length()>11)
		{
			ao.time.setText(to.getTime().substring(11));
		}
		else
		{
			ao.time.setText(to.getTime());
		}
		// callstate must not be null. Values other than "1", "2" and "3" clear the background.
		if(to.callstate.equals("1"))
		{
			ao.callstate.setBackgroundResource(R.drawable.received);
		}
		else if(to.callstate.equals("2"))
		{
			ao.callstate.setBackgroundResource(R.drawable.outgoing);
		}else if(to.callstate.equals("3"))
		{
			ao.callstate.setBackgroundResource(R.drawable.noreceived);
		}
		else
		{
			ao.callstate.setBackgroundResource(0);
		}
		
		// This always passes true, so photos load on every bind; this adapter has no load flag.
		CYEJUtils.setProfilePhoto(mcontext, mListView, ao.headpic, to,true);
		// A new listener is attached on every bind so that a recycled row opens the entry it shows
		// now, not the one it showed first.
		ao.headpic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This clears the photo on the list's own entry before the entry is serialized
				// into the bundle.
				to.setHeadpic(null);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("selectvo", to);
				intent.putExtras(bundle);
				intent.setClass(mcontext, BusinessCardActivity.class);
				mcontext.startActivity(intent);
			};
		});
		
		return v;
	}

	/**
	 * Holds one row's child views and is stored as that row's tag.
	 */
	class AdapterObject {

		public TextView name;

		public ImageView headpic;
		public TextView company;
		public TextView time;
		public ImageView callstate;

		public TextView getName() {
			return name;
		}

		public void setName(TextView name) {
			this.name = name;
		}

		public ImageView getHeadpic() {
			return headpic;
		}

		public void setHeadpic(ImageView headpic) {
			this.headpic = headpic;
		}

		public TextView getCompany() {
			return company;
		}

		public void setCompany(TextView company) {
			this.company = company;
		}

		public TextView getTime() {
			return time;
		}

		public void setTime(TextView time) {
			this.time = time;
		}

		public ImageView getCallstate() {
			return callstate;
		}

		public void setCallstate(ImageView callstate) {
			this.callstate = callstate;
		}

	}


}
