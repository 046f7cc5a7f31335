/*
 * Binds search results in TalkChoiceActivity as rows with a grade icon, name, post, company, photo
 * and checkbox. Each checkbox state is kept in the item's selected field. The activity's
 * publicCheckedUsers list is kept in step, with addChat and removeChat called on each change. A
 * user whose fk is in publicExistUsers gets a disabled checkbox. Rows with a null fk get no photo,
 * no photo click and no checkbox listener. setGrade turns the state string into one of three grade
 * images or none.
 */
package com.tormevex.cyej.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.BusinessCardActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.TalkChoiceActivity;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
	
	/**
	 * Typed as TalkChoiceActivity because the rows read and change its publicExistUsers and
	 * publicCheckedUsers lists.
	 */
	private TalkChoiceActivity mContext;
	private ArrayList<TransObject> mlist;
	private LayoutInflater mInflater = null;
	/**
	 * Holder of the row most recently bound; reassigned on every getView call.
	 */
	ContactsAdapterObject1 ao = null;
	int temp = -1;
	private ListView mListView;
	private boolean mIsLoad = true;
	
	public void setLoadState(boolean isLoad) {
		mIsLoad = isLoad;
	}

	Bitmap b;
	DBLogic dblogic;
	Bitmap icon;
	MyApplication application;
	public SearchResultAdapter(TalkChoiceActivity context, ListView listView,ArrayList<TransObject> list) {
		
		mContext = context;
		mlist = list;
		application = MyApplication.getInstance();
		dblogic = new DBLogic(mContext);
		mInflater = LayoutInflater.from(mContext);
		mListView = listView;
		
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
		final TransObject to = mlist.get(position);
		if (v == null) {
			v =   mInflater.inflate(R.layout.searchresult_item, null);
			ao = new ContactsAdapterObject1();
			ao.grade = (ImageView)v.findViewById(R.id.grade);
			ao.name = (TextView)v.findViewById(R.id.name);
			ao.company = (TextView)v.findViewById(R.id.company);
			ao.headpic = (ImageView)v.findViewById(R.id.headpic);
			ao.post = (TextView)v.findViewById(R.id.post);
			ao.city = (TextView)v.findViewById(R.id.city);
			ao.radioButton = (CheckBox)v.findViewById(R.id.checkBox);
			// City is hidden and the checkbox shown only at inflation; no bind changes them, so
			// recycled rows keep this.
			ao.city.setVisibility(View.GONE);
			ao.radioButton.setVisibility(View.VISIBLE);
			v.setTag(ao);
		} else {
			ao = (ContactsAdapterObject1) v.getTag();
		}
		setGrade(ao.grade, to.getState());
		ao.name.setText(to.name);
		ao.post.setText(to.getPost());
		ao.company.setText(to.company);
		
		// Only items with an fk get a photo, a business-card link and a checkbox that changes the
		// activity's lists.
		if(to.getFk() != null ){
		   	//设置相片
    		CYEJUtils.setProfilePhoto(mContext, mListView, ao.headpic, to, mIsLoad);
    		
    		ao.headpic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The photo field is cleared on the list item itself before it is serialized,
					// so it stays null afterwards.
					to.setHeadpic(null);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("selectvo", to);
					intent.putExtras(bundle);
					intent.setClass(mContext, BusinessCardActivity.class);
					mContext.startActivity(intent);
				}
			});
    		// Users already in publicExistUsers can't be toggled.
    		if(mContext.publicExistUsers.contains(to.getFk())){

    			ao.radioButton.setEnabled(false);

    		}else{
    			ao.radioButton.setEnabled(true);
    		}
			// The tag is set before setChecked, so a listener still attached from this view's last
			// bind acts on the current item, not on the old one.
			ao.radioButton.setTag(to);
			ao.radioButton.setChecked(to.selected);
			ao.radioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					TransObject to = (TransObject)buttonView.getTag();
					to.selected = isChecked;
					// The fk is added only when it is neither already checked nor an existing
					// user, so it is never added twice; removal happens only for an fk that is
					// present.
					if(isChecked == true){
						if(!mContext.publicCheckedUsers.contains(to.getFk())&&
				    			!mContext.publicExistUsers.contains(to.getFk())	)
						{
			    			mContext.publicCheckedUsers.add(to.getFk());
			    			mContext.addChat(to);
			    		}
					}else{
						if(mContext.publicCheckedUsers.contains(to.getFk())){
							mContext.publicCheckedUsers.remove(to.getFk());
							mContext.removeChat(to);
						}
					}
				}
			});

				
    	} else {
			// The listener is removed before setChecked, so restoring the stored state for an item
			// without an fk never touches the activity's lists.
			ao.headpic.setImageBitmap(null);
			ao.headpic.setTag("");
			ao.headpic.setOnClickListener(null);
			ao.radioButton.setOnCheckedChangeListener(null);
			ao.radioButton.setTag(to);
			ao.radioButton.setChecked(to.selected);
		}
		return  v;
	}
	
	/**
	 * A null or empty state counts as 0. "1" to "3" pick grade_1 to grade_3, and any other number,
	 * e.g. "5", clears the image. Text that is not a number makes parseInt throw.
	 */
	private void setGrade(ImageView imageView, String state) {
		int grade = 0;
		if (!TextUtils.isEmpty(state)) {
			grade = Integer.parseInt(state);
		}
		switch (grade) {
		case 1:
			imageView.setImageResource(R.drawable.grade_1);
			break;
		case 2:
			imageView.setImageResource(R.drawable.grade_2);
			break;
		case 3:
			imageView.setImageResource(R.drawable.grade_3);
			break;
		default:
			imageView.setImageBitmap(null);
			break;
		}
	}
}
