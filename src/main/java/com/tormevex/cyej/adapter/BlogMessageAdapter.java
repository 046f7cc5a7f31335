/*
 * Feeds a ListView with rows for message objects that each carry a blog post: the sender's photo,
 * name and time, a message line, and the post's text and first thumbnail. getView reuses rows
 * through a ViewHolder, puts the row position in the tags of the tappable views, and fills each
 * part through helper methods. The load flag set by setLoadState is passed to both the
 * profile-photo loader and the thumbnail loader on every bind. Taps on the name or the photo area
 * go to onClick, which turns the stored position back into a list entry and opens one of two card
 * screens with it.
 */
package com.tormevex.cyej.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.BlogMessageActivity;
import com.tormevex.cyej.BusinessCardActivity;
import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.EditorCardActivity;
import com.tormevex.cyej.Main;
import com.tormevex.cyej.R;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.SmileyParser;
import com.tormevex.cyej.vo.BlogVO;
import com.tormevex.cyej.vo.ImageItem;
import com.tormevex.cyej.vo.MessageObject;

import java.util.ArrayList;

public class BlogMessageAdapter extends BaseAdapter implements View.OnClickListener{
	private BlogMessageActivity mCommonActivity;
	private ArrayList<MessageObject> mList;
	private ListView mListView;
	private LayoutInflater mLayoutInflater;
	// 表情工具类
	private SmileyParser mSmileyParser;
	/**
	 * Defaults to true and is read on each getView, so a change only affects rows bound after it.
	 */
	private boolean mIsLoad = true;
	/**
	 * Built once in the constructor and reused by every row whose message type is 0.
	 */
	private Spanned mGoodIco;

	public BlogMessageAdapter(CommonActivity context, ListView listView,
			ArrayList<MessageObject> list) {
		// The context must be a BlogMessageActivity; any other CommonActivity fails this cast with
		// ClassCastException.
		mCommonActivity = (BlogMessageActivity) context;
		mList = list;
		mSmileyParser = new SmileyParser(mCommonActivity);
		mLayoutInflater = LayoutInflater.from(mCommonActivity);
		mListView = listView;
		// The resource id goes into the img src as a decimal string. The ImageGetter parses it
		// back with Integer.parseInt and loads that drawable. It sets the bounds to the drawable's
		// intrinsic width and height because a drawable with zero-sized bounds draws nothing.
		mGoodIco = Html.fromHtml("<img src=\"" + R.drawable.btn_blog_good + "\">",
				new Html.ImageGetter() {

					@Override
					public Drawable getDrawable(String source) {
						int idFlag = Integer.parseInt(source);
						Drawable d = mCommonActivity.getResources()
								.getDrawable(idFlag);
						d.setBounds(0, 0, d.getIntrinsicWidth(),
								d.getIntrinsicHeight());
						return d;
					}
				}, null);
	}

	
	/**
	 * 设置加载状态，控制下载图片
	 * @param isLoad
	 */
	public void setLoadState(boolean isLoad) {
		mIsLoad = isLoad;
	}
	
	/**
	 * 获取加载状态
	 * @return
	 */
	public boolean getLoadState() {
		return mIsLoad;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int index = position;
		MessageObject messageObject = mList.get(position);
		BlogVO blog = messageObject.getBlog();
		ViewHolder holder;
		// Only a fresh inflation looks up the child views; a recycled row gets them from the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			convertView = (LinearLayout) mLayoutInflater.inflate(
					R.layout.listitem_blog_message, null);
			holder = new ViewHolder();

			holder.profilePhoto = (ImageView) convertView
					.findViewById(R.id.profile_photo);
			holder.profilePhotoLlyt = (LinearLayout) convertView
					.findViewById(R.id.profile_photo_llyt);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.messageContent = (TextView) convertView
					.findViewById(R.id.message_content);

			holder.blogContent = (TextView) convertView
					.findViewById(R.id.blog_content);
			holder.blogImage = (ImageView) convertView
					.findViewById(R.id.blog_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Tags and listeners are set again on every bind because a recycled row still carries the
		// previous row's position.
		setViewTag(holder, index);
		setListener(holder, index);

		CYEJUtils.setProfilePhoto(mCommonActivity, mListView, holder.profilePhoto, messageObject,mIsLoad);
		holder.name.setText(messageObject.getName());
		holder.time.setText(messageObject.getTime());
		setMessageContent(holder.messageContent, messageObject);

		holder.blogContent.setText(CYEJUtils.resolveContent(mCommonActivity,
				mSmileyParser, blog.getContent()));
		setBlogImages(holder.blogImage, blog);
		return convertView;
	}

	/**
	 * 设置TAG
	 * @param holder
	 * @param index
	 */
	private void setViewTag(ViewHolder holder, int index) {
		holder.name.setTag(index);
		holder.profilePhotoLlyt.setTag(index);
		holder.messageContent.setTag(index);
	}

	/**
	 * 设置监听
	 * @param holder
	 * @param index
	 */
	private void setListener(ViewHolder holder, int index) {
		holder.name.setOnClickListener(this);
		holder.profilePhotoLlyt.setOnClickListener(this);
	}

	/**
	 * ListView子项布局类
	 */
	static class ViewHolder {
		TextView name;
		TextView time;
		TextView messageContent;
		ImageView profilePhoto;
		LinearLayout profilePhotoLlyt;
		TextView blogContent;
		ImageView blogImage;
	}

	private void setMessageContent(TextView messageContent,
			MessageObject messageObject) {
		// An empty type clears the text. Type 0 shows the icon and type 1 shows the parsed
		// content. Any other number clears the text. A
		// non-numeric type throws NumberFormatException.
		if (!TextUtils.isEmpty(messageObject.getMessageType())) {
			int type = Integer.valueOf(messageObject.getMessageType());
			if (type == 0) {
				messageContent.setText(mGoodIco);
			} else if (1 == type) {
				messageContent.setText(CYEJUtils.resolveContent(
						mCommonActivity, mSmileyParser,
						messageObject.getContent()));
			} else {
				messageContent.setText("");
			}
		} else {
			messageContent.setText("");
		}
	}

	/**
	 * 设置微博缩略图
	 * @param blogImage
	 * @param blog
	 */
	private void setBlogImages(ImageView blogImage, BlogVO blog) {
		// Cleared first so that a recycled row with no thumbnail does not keep the previous row's
		// path.
		blogImage.setTag(null);
		// A thumbnail shows only when the image status is the string "1" and the path list is
		// non-null and non-empty. Only the first image is used.
		if ("1".equals(blog.getImagestatus()) && blog.getImagePaths() != null
				&& blog.getImagePaths().size() > 0) {
			ImageItem item = blog.getImagePaths().get(0);
			String cachePath = item.getThumbnailName();
			blogImage.setTag(cachePath);
			// The target size is a third of the screen width by a quarter of the height left under
			// the title bar. For example, a 720x1280 screen with a 100-pixel title gives 240 by
			// 295.
			Main.sBlogImageLoader.loadImage(blogImage, mListView, cachePath,
					item.getThumbnailUrl(), Main.sScreenWidth/3,
					(Main.sScreenHeight - CYEJUtils.sTitleHeight)/4, R.drawable.loading9,mIsLoad);
			blogImage.setVisibility(View.VISIBLE);
		} else {
			blogImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// The tag holds the row position set by setViewTag, so this listener must only be attached
		// to views given an Integer tag.
		int index = (Integer) view.getTag();

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("selectvo", mList.get(index));
		intent.putExtras(bundle);

		// Entries whose fk equals CYEJUtils.userid open EditorCardActivity, and all others open
		// BusinessCardActivity. getFk must not be null here.
		if (mList.get(index).getFk().equals(CYEJUtils.userid)) { // 卡片
			intent.setClass(mCommonActivity, EditorCardActivity.class);
		} else {
			intent.setClass(mCommonActivity, BusinessCardActivity.class);
		}
		mCommonActivity.startActivity(intent);
	}
}
