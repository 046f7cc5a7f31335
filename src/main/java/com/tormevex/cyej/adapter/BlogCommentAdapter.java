/*
 * Renders one blog post's comment list, where each entry is either a likes row (type 0) or a
 * comment row (type 1). Likes rows show a like icon and each liker's name as a tappable span.
 * Comment rows show the author, an optional replied-to name and the text run through the smiley
 * parser. Tapping or long-pressing a comment row chooses between a login prompt, the reply box and
 * a copy/delete menu, depending on who wrote the comment and who is viewing. Reply and delete are
 * forwarded to the parent adapter with the post's position stamped on the comment.
 */
package com.tormevex.cyej.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormevex.cyej.BusinessCardActivity;
import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.EditorCardActivity;
import com.tormevex.cyej.LoginActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.selfview.BlogCommentTextView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.SmileyParser;
import com.tormevex.cyej.vo.BlogVO;
import com.tormevex.cyej.vo.CommentObject;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

public class BlogCommentAdapter extends BaseAdapter implements View.OnLongClickListener, View.OnClickListener{

	private CommonActivity mCommonActivity;

	private LayoutInflater mLayoutInflater;

	/**
	 * The post's own comment list, taken from the BlogVO in the constructor.
	 */
	public ArrayList<CommentObject> publicList;
	
	private SmileyParser mSmileyParser;
	
	private BlogBaseAdapter mBlogBaseAdapter;
	
	/**
	 * Position of the post in the parent adapter. It is written onto a comment with setIndex
	 * before the comment is offered for reply or delete.
	 */
	public int publicPosition;
	
	/**
	 * Like icon built once in the constructor and placed at the start of every likes row.
	 */
	private Spanned mGoodIco;

	public BlogCommentAdapter(CommonActivity context,
			SmileyParser smileyParser, BlogBaseAdapter blogAdapter, int position,
			BlogVO bvo) {
		mCommonActivity = context;

		mLayoutInflater = LayoutInflater.from(mCommonActivity);
		
		publicList = bvo.getComments();

		mSmileyParser = smileyParser;
		
		mBlogBaseAdapter = blogAdapter;
		
		publicPosition = position;
		
	    // The icon's resource id is written as the img source and parsed back to an int by the
	    // ImageGetter, which loads the drawable at its intrinsic size.
	    mGoodIco = Html.fromHtml("<img src=\"" + R.drawable.btn_blog_good + "\">", new Html.ImageGetter() {

			@Override
            public Drawable getDrawable(String source) {
	            int id = Integer.parseInt(source);
	            Drawable drawable = mCommonActivity.getResources().getDrawable(id);
	            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
	            return drawable; 
            }
        }, null);  
		
	}

	@Override
	public int getCount() {

		return publicList.size();
	}

	@Override
	public Object getItem(int position) {

		return publicList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	
    /**
     * getType must be 0 or 1, because ListView needs every view type to be below getViewTypeCount,
     * which is 2.
     */
    @Override
    public int getItemViewType(int position) {

	    return publicList.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {

	    return 2;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		
		
	    final CommentObject co = (CommentObject) publicList.get(position);
	    
		ViewHolder holder = null;

		// Each row type inflates its own layout and fills only the matching holder field. ListView
		// recycles a view only into a row of the same type, so the holder found here has the field
		// this type uses.
		if (convertView == null) {
			holder = new ViewHolder();
			
			switch (type) {
            case 0:
            	convertView = mLayoutInflater.inflate(R.layout.blog_good_listitem, parent, false);
        		holder.goodContent = (TextView) convertView
        				.findViewById(R.id.content);
        		break;
            case 1:
            	convertView = mLayoutInflater.inflate(R.layout.blog_comment_listitem, parent, false);
        		holder.commentContent = (BlogCommentTextView) convertView
        				.findViewById(R.id.content);
            	break;
            }		

			// The holder is kept under tag_first so that tag_second stays free for the comment
			// object read by the click handlers.
			convertView.setTag(R.id.tag_first, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_first);
		}
		
	    switch (type) {
        case 0:
        	CharSequence content = resolveGoodData(co.getGoodList());
    		if (!TextUtils.isEmpty(content)) {
    			holder.goodContent.setText(content);

    		} else {
    			holder.goodContent.setText("");
    		}
    		// LinkMovementMethod lets the name spans receive taps.
    		holder.goodContent.setMovementMethod(LinkMovementMethod
    				.getInstance());
        	
        	break;
        case 1:
        	content = resolveCommentData(co);

    		if (!TextUtils.isEmpty(content)) {
    			holder.commentContent.setText(content);
    		} else {
    			holder.commentContent.setText("");
    		}
    		holder.commentContent.setMovementMethod(LinkMovementMethod
    				.getInstance());
    		
    		// Only comment rows get tag_second and the listeners. Likes views are recycled only
    		// into likes rows, so they never carry either.
    		convertView.setTag(R.id.tag_second, co);
			convertView.setOnClickListener(this);
			convertView.setOnLongClickListener(this);
        	break;
        }
		
		return convertView;
	}
	
	/**
	 * Tapping a comment written by a guest or by another user sends a guest viewer to login and
	 * any other viewer to the reply box. Tapping one's own comment opens copy and delete. For
	 * example, viewer 7 tapping a comment with aid 9 opens the reply box.
	 */
	@Override
    public void onClick(View v) {
	    if(null != v.getTag(R.id.tag_second)) {
	    	CommentObject co =  (CommentObject)v.getTag(R.id.tag_second);
	    	if(co != null) {
	    		if(1 == co.getType()) {
	    			co.setIndex(publicPosition);
	    			
	    			// Aid "1" marks a guest author, so a guest viewer, whose userid is also "1",
	    			// always takes this branch and is sent to login instead of getting the delete
	    			// menu.
	    			if("1".equals(co.getAid()) || !CYEJUtils.userid.equals(co.getAid())) {
	    				// 游客的评论或他人的评论，不能删除
	    				if(CYEJUtils.userid.equals("1")) {
		    				// 游客身份
		    				Intent intent = new Intent(mCommonActivity, LoginActivity.class);
		    				mCommonActivity.startActivity(intent);
		    				ImeUtil.showToast(mCommonActivity,
		    					"请登录后再操作！", 2000);
		    			} else {
		    				showBlogCommentBox(co);
		    			}
	    			} else {
	    				showItemDialog(new String[] { "复制", "删除"}, co);
	    			}
	    		}
	    	}
    		
	    }
    }

    /**
     * A long press offers only copy on comments by guests or others, and copy plus delete on the
     * viewer's own comments.
     */
    @Override
    public boolean onLongClick(View v) {
        if(null != v.getTag(R.id.tag_second)) {
	    	CommentObject co =  (CommentObject)v.getTag(R.id.tag_second);
	    	if(1 == co.getType()) {
    			co.setIndex(publicPosition);
	    		
	    		if("1".equals(co.getAid()) || !CYEJUtils.userid.equals(co.getAid())) {
	    			showItemDialog(new String[] { "复制"}, co);
	    		} else {
	    			showItemDialog(new String[] { "复制", "删除"}, co);
	    		}
    		}
	    }
    	
	    // Returning true whenever a comment is attached consumes the long press, so onClick does
	    // not also run.
	    return null != v.getTag(R.id.tag_second);
    }
	
	/**
	 * Forwards only when the parent is a BlogHallAdapter or SpecialBlogAdapter. With any other
	 * parent, nothing happens.
	 */
	protected void deleteComment(CommentObject commentObject) {
		
		if(mBlogBaseAdapter instanceof BlogHallAdapter) {
			((BlogHallAdapter) mBlogBaseAdapter).deleteComment(commentObject);
		} else if(mBlogBaseAdapter instanceof SpecialBlogAdapter) {
			((SpecialBlogAdapter) mBlogBaseAdapter).deleteComment(commentObject);
		}
	}
	
	/*
	 * 弹出回复评论框
	 */
	private void showBlogCommentBox(CommentObject commentObject) {
		
		// Same dispatch as deleteComment, so only those two parent types open a reply box.
		if(mBlogBaseAdapter instanceof BlogHallAdapter) {
			((BlogHallAdapter) mBlogBaseAdapter).showBlogCommentBox(commentObject);
		} else if(mBlogBaseAdapter instanceof SpecialBlogAdapter) {
			((SpecialBlogAdapter) mBlogBaseAdapter).showBlogCommentBox(commentObject);
		}
	}
	
    /**
     * Builds the icon, then each liker's name as a span that opens that user's card. Names are
     * separated by 、 with a space after the last, so likers A and B give the icon, A、B and a
     * space. An empty list gives only the icon.
     */
    private SpannableStringBuilder resolveGoodData(ArrayList<CommentObject> goodList) {
    	SpannableStringBuilder data= new SpannableStringBuilder();
    	
    	data.append(mGoodIco);
    	
    	for(int i = 0; i < goodList.size(); i++) {
    		CommentObject co = goodList.get(i);
    		
    		String name = co.getName();
			SpannableStringBuilder tmp= new SpannableStringBuilder(name);
			tmp.setSpan(new BlogClickSpan(
					mCommonActivity, co.getAid(), 
					name), 0,
					name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			
			data.append(tmp);
			
			if(i < goodList.size() - 1) {
				data.append("、");
			} else {
				data.append(" ");
			}
    	}
    	
	    return data;
    }

	private CharSequence resolveCommentData(CommentObject co) {
		SpannableStringBuilder data = new SpannableStringBuilder();
		
		// The reply form is used only when the replied-to id and name are both non-empty and not
		// "0". Otherwise the row is the author's name, a colon and the content.
		if(!TextUtils.isEmpty(co.getRelAid()) && !"0".equals(co.getRelAid()) &&
				 !TextUtils.isEmpty(co.getRelName()) &&  !"0".equals(co.getRelName())) {
			SpannableStringBuilder tmp1 = new SpannableStringBuilder(co.getName());
			tmp1.setSpan(new BlogClickSpan(
					mCommonActivity, co.getAid(), 
					co.getName()), 0,
					co.getName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			
			SpannableStringBuilder tmp2 = new SpannableStringBuilder(co.getRelName());
			tmp2.setSpan(new BlogClickSpan(
					mCommonActivity, co.getRelAid(), 
					co.getRelName()), 0,
					co.getRelName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			
			// For example, A replying to B with the text hi becomes A 回复 B: hi, where A and B each
			// open their own card.
			data.append(tmp1);
			data.append(" 回复 ");
			data.append(tmp2);
			data.append(": ");
			
			data.append(CYEJUtils.resolveContent(
					mCommonActivity, mSmileyParser, co.getContent()));
			
		} else {
			SpannableStringBuilder tmp = new SpannableStringBuilder(co.getName());
			tmp.setSpan(new BlogClickSpan(
					mCommonActivity, co.getAid(), 
					co.getName()), 0,
					co.getName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			data.append(tmp);
			data.append(": ");

			data.append(CYEJUtils.resolveContent(
					mCommonActivity, mSmileyParser, co.getContent()));
			
		}
		
		return data;
	}
	
	/**
	 * Index 0 copies the comment text when it is non-empty. Index 1, present only in the delete
	 * menus, sends a guest to login; otherwise it deletes through the parent adapter, but only if
	 * the comment has a non-empty rid.
	 */
	private void showItemDialog(String[] items, final CommentObject commentObject) {
    	new AlertDialog.Builder(mCommonActivity).setItems(items, new
    			DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				switch (which) {
    				// 复制
    				case 0:
    					if(!TextUtils.isEmpty(commentObject.getContent())) {
    						ClipboardManager cm = (ClipboardManager) mCommonActivity
    		                        .getSystemService(Context.CLIPBOARD_SERVICE);
			                cm.setText(commentObject.getContent());

			                if (cm.hasText()) {
				                cm.getText();
			                }
    					}
    					break;
    				// 删除评论
    				case 1:
    					if(CYEJUtils.userid.equals("1")) {
		    				// 游客身份
		    				Intent intent = new Intent(mCommonActivity, LoginActivity.class);
		    				mCommonActivity.startActivity(intent);
		    				ImeUtil.showToast(mCommonActivity,
		    					"请登录后再操作！", 2000);
		    			} else {
		    				if(!TextUtils.isEmpty(commentObject.getRid())) {
		    					deleteComment(commentObject);
		    				}
		    			}
    					break;
    				}
    			}
    	}).show();
    }

	/**
	 * Each holder has one field set, matching its row type.
	 */
	static class ViewHolder {
		
		BlogCommentTextView commentContent;
		
		TextView goodContent;
		
	}
	
	/**
	 * Static span that keeps its activity in a field, and carries the user id and name that a tap
	 * passes on.
	 */
	private static class BlogClickSpan extends ClickableSpan {

		CommonActivity context;

		String fk;

		String name;

		public BlogClickSpan(CommonActivity context,
				String fk, String name) {
			this.context = context;
			this.fk = fk;
			this.name = name;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Names are drawn in the blog_more colour with no underline.
			ds.setColor(context.getResources().getColor(R.color.blog_more));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			// An empty fk does nothing, and fk "1" marks a guest, who only gets a toast. The
			// viewer's own fk opens EditorCardActivity and any other opens BusinessCardActivity;
			// both receive a TransObject under selectvo.
			if (!TextUtils.isEmpty(fk)) {
				if (!"1".equals(fk)) {

					TransObject transObject = new TransObject();
					transObject.setFk(fk);
					transObject.setName(name);
					Bundle bundle = new Bundle();
					bundle.putSerializable("selectvo", transObject);

					Intent intent = new Intent();
					intent.putExtras(bundle);
					if (fk.equals(CYEJUtils.userid)) {
						intent.setClass(context,
								EditorCardActivity.class);
					} else {
						intent.setClass(context,
								BusinessCardActivity.class);
					}
					context.startActivity(intent);
				} else {
					ImeUtil.showToast(context, "该用户正在体验，尚未注册", 2000);
				}
			}

		}

	}
}
