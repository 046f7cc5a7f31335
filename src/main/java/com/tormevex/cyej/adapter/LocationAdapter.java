/*
 * Shows LocationVO entries as location_item rows with a name and an address, marking only the
 * first row with the ok image. getView reuses the holder kept in the view's tag when a row is
 * recycled.
 */
package com.tormevex.cyej.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.vo.LocationVO;

import java.util.ArrayList;

public class LocationAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater = null;
	private CommonActivity mcontext;
	/**
	 * A single field reassigned on every getView call, not per-row state; each row's own holder
	 * lives in its view's tag.
	 */
	AdapterObject ao;
	private ArrayList<LocationVO> mlist;
	
	public LocationAdapter(CommonActivity mcontext, ArrayList<LocationVO> list) {
		this.mcontext = mcontext;
		this.mlist = list;
		mInflater = LayoutInflater.from(mcontext);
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
	public View getView(int position, View v, ViewGroup parent) {
		LocationVO lvo = mlist.get(position);
		if (v == null) {
			// The cast requires the root of location_item to be a LinearLayout; any other root
			// throws ClassCastException.
			v = (LinearLayout) mInflater.inflate(R.layout.location_item, null);
			ao = new AdapterObject();
			ao.name = (TextView) v.findViewById(R.id.name);
			ao.address = (TextView) v.findViewById(R.id.address);
			ao.icon = (ImageView) v.findViewById(R.id.icon);
			ao.ok = (ImageView) v.findViewById(R.id.ok);
			v.setTag(ao);
		} else {
			ao = (AdapterObject) v.getTag();
		}
		
		ao.name.setText(lvo.getName());
		ao.address.setText(lvo.getAddress());
		// Only position 0 is marked. The else branch must hide the mark because a recycled view
		// may come from row 0.
		if(position==0){
			ao.ok.setVisibility(View.VISIBLE);
		}else{
			ao.ok.setVisibility(View.GONE);
		}
		return v;
	}

	class AdapterObject{
		public ImageView icon;//图标
		public ImageView ok;
		public TextView name;
		public TextView address;
		
		
		public ImageView getIcon() {
			return icon;
		}
		public void setIcon(ImageView icon) {
			this.icon = icon;
		}
		public ImageView getOk() {
			return ok;
		}
		public void setOk(ImageView ok) {
			this.ok = ok;
		}
		public TextView getName() {
			return name;
		}
		public void setName(TextView name) {
			this.name = name;
		}
		public TextView getAddress() {
			return address;
		}
		public void setAddress(TextView address) {
			this.address = address;
		}		
	}
	
}
