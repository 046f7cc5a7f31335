/*
 * Renders a list of blog comments. Each row shows the commenter's photo, name and time, an
 * optional reply label, and the comment text after image and smiley replacement. Rows are
 * recycled, but their child views are looked up again on each bind because no holder is kept. The
 * photo comes from MyApplication's cache, with a default icon when the cache has none. Tapping the
 * photo looks up the commenter by fk through DBLogic and opens BusinessCardActivity with the
 * result.
 */
package com.tormevex.cyej.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.cyej.BusinessCardActivity;
import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImageGetterCache;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.utils.SmileyParser;
import com.tormevex.cyej.vo.BlogVO;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	
	private CommonActivity mcontext;
	private ArrayList<BlogVO> mlist;
	SmileyParser parser ;
	Bitmap b;
	Bitmap icon;
	
	ImageGetterCache imageGetter;
	private LayoutInflater mInflater = null;
	DBLogic dblogic;
	MyApplication myapplication;
	
	public CommentAdapter(CommonActivity mcontext, ArrayList<BlogVO> mlist,ImageGetterCache imageGetter) {
		this.imageGetter=imageGetter;
		this.mcontext = mcontext;
		this.mlist = mlist;
		
		parser = new SmileyParser(mcontext);
		
		dblogic = new DBLogic(mcontext);
		myapplication = MyApplication.getInstance();
		mInflater = LayoutInflater.from(mcontext);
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

	public View getView(int position, View paramView, ViewGroup paramViewGroup) {
		BlogVO bvo = mlist.get(position);

		if (paramView == null) {

			paramView = (LinearLayout) mInflater.inflate(R.layout.blog_mainlistitem, null);
		}
		// Child views are found on every bind because nothing is stored in the row's tag.
		ImageView headpic = (ImageView) paramView.findViewById(R.id.blog_headpic);
		TextView blog_firstname = (TextView) paramView.findViewById(R.id.blog_firstname);
		TextView replycomment = (TextView) paramView.findViewById(R.id.replycomment);
		TextView blog_sendtime = (TextView) paramView.findViewById(R.id.blog_sendtime);
		TextView blog_fristnamecontent = (TextView) paramView.findViewById(R.id.blog_fristnamecontent);
		
																										
		// The reply label shows only when commentid is non-empty and not "0"; it then includes
		// getFirstname. In every other case it is hidden.
		if (TextUtils.isEmpty(bvo.getCommentid())
				|| "0".equals(bvo.getCommentid())) {
			replycomment.setVisibility(View.GONE);			
		} else {
			replycomment.setVisibility(View.VISIBLE);
			replycomment.setText("回复 " + bvo.getFirstname() + " 评论: ");
		}
		// A null from the cache falls back to the people_icon drawable, so a recycled row never
		// keeps another commenter's photo.
		Drawable headpicdrawable = myapplication.getHeadpicFromHeadpicCache(bvo, mcontext);
		if (headpicdrawable != null) {
			headpic.setImageDrawable(headpicdrawable);
		} else {
			headpic.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.people_icon));
		}
		// The fk is kept in the tag and read back when the photo is tapped, so the listener, which
		// is recreated on each bind, needs no reference to bvo.
		headpic.setTag(bvo.getFk());
		headpic.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (v.getTag() != null) {
					String fk = v.getTag().toString();
					if (!TextUtils.isEmpty(fk)) {
						
							TransObject transObject = dblogic.queryUserAndIndustryByFk1(fk);
							
							// The photo is cleared on the queried object before the object is
							// serialized into the bundle.
							transObject.setHeadpic(null);

							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("selectvo", transObject);
							intent.putExtras(bundle);
							intent.setClass(mcontext, BusinessCardActivity.class);
							mcontext.startActivity(intent);
					}
				}
			}
		});
		
		blog_firstname.setText(bvo.getName());// 名字
		blog_sendtime.setText(bvo.getRtime());// 时间
		
		// The content goes through imageReplace first and the smiley parser second. getContent
		// must not be null.
		String trancontent = CYEJUtils.imageReplace(bvo.getContent().toString());
		
		blog_fristnamecontent.setText(parser.replace(trancontent));// 内容
		return paramView;
	}

}
