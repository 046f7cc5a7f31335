/*
 * Binds a list of BlogVO posts to recycled list rows and handles every tap, long press and server
 * reply for those rows. getView fills a ViewHolder, stores the row position in view tags, then
 * registers this adapter as the click listener, so the single onClick switch on view id can find
 * the post again. Like, delete-post and delete-comment requests each run a BlogRequestTask on a
 * new thread with a numeric code and the row position. Replies come back to publicHandler, which
 * rewrites mList or a post's comments and refreshes the list. Per-position fold state for long
 * text lives in publicFoldArray, which is shared with the base class.
 */
package com.tormevex.cyej.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.BlogImagePagerActivity;
import com.tormevex.cyej.BusinessCardActivity;
import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.EditorCardActivity;
import com.tormevex.cyej.LoginActivity;
import com.tormevex.cyej.Main;
import com.tormevex.cyej.R;
import com.tormevex.cyej.SpecialBlogActivity;
import com.tormevex.cyej.WebViewActivity;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.selfview.BlogCommentListView;
import com.tormevex.cyej.selfview.BlogGridView;
import com.tormevex.cyej.selfview.CollapsibleTextView;
import com.tormevex.cyej.task.BlogRequestTask;
import com.tormevex.cyej.utils.BlogContentCallback;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.ParserBlogXML;
import com.tormevex.cyej.utils.SmileyParser;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.BlogFoldStateVO;
import com.tormevex.cyej.vo.BlogVO;
import com.tormevex.cyej.vo.CommentObject;
import com.tormevex.cyej.vo.ImageItem;
import com.tormevex.cyej.widgets.TipDialog;

import java.util.ArrayList;

public class SpecialBlogAdapter extends BlogBaseAdapter implements View.OnClickListener, View.OnLongClickListener {
	
	/**
	 * Caches the child views of one row layout so a recycled row skips repeated findViewById
	 * lookups.
	 */
	static class ViewHolder {
		ImageView profilePhoto;
		LinearLayout profilePhotoLlyt;
		TextView name;
		TextView time;
		CollapsibleTextView content;
		TextView more;
		LinearLayout singleImageLlyt;
		ImageView singleImage;
		BlogGridView images;
		
		TextView delete;
		TextView good;
		TextView comment;
		BlogCommentListView commentList;
	}
	
	private SpecialBlogActivity mCommonActivity;
	private ArrayList<BlogVO> mList;
	private ListView mListView;
	private SmileyParser mSmileyParser;
	private LayoutInflater mLayoutInflater;
	/**
	 * Passed to the profile-photo and image loaders on every bind, and set through the base-class
	 * load-state overrides.
	 */
	private boolean mIsLoad = true;
	/**
	 * Posts awaiting a delete reply, keyed by the row position sent with the request, so the reply
	 * can find the same object even if positions have shifted since.
	 */
	private SparseArray<BlogVO> mPendingDeletes = new SparseArray<BlogVO>();
	/**
	 * Fold state per row position, given to the base class in the constructor. It is cleared after
	 * a delete because positions shift.
	 */
	public SparseArray<BlogFoldStateVO> publicFoldArray;
	
	/**
	 * The context must be a SpecialBlogActivity; the cast on the next lines throws
	 * ClassCastException for any other CommonActivity.
	 */
	public SpecialBlogAdapter(CommonActivity context, ListView listView, ArrayList<BlogVO> list) {
		super(context);
		mCommonActivity = (SpecialBlogActivity) context;
		mList = list;
		mSmileyParser = new SmileyParser(mCommonActivity);
		mLayoutInflater = LayoutInflater.from(mCommonActivity);
		mListView = listView;
		
		publicFoldArray = new SparseArray<BlogFoldStateVO>();
		setFoldArray(publicFoldArray);
	}
	
	@Override
	public void setLoadState(boolean state) {
		mIsLoad = state;
	}
	
	@Override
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
	public View getView( final int position, View convertView, ViewGroup arg2) {
		
		final BlogVO bvo = mList.get(position);
		
		ViewHolder viewHolder = null;
		
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// holder is stored as the view's tag. Otherwise the holder from the earlier inflate is
		// reused.
		if(convertView == null) {
			
			convertView = (LinearLayout) mLayoutInflater.inflate(R.layout.listitem_special_blog, null);
			viewHolder = new ViewHolder();
			
			viewHolder.profilePhoto = (ImageView) convertView.findViewById(R.id.profile_photo);
			viewHolder.profilePhotoLlyt = (LinearLayout) convertView.findViewById(R.id.profile_photo_llyt);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.content = (CollapsibleTextView) convertView.findViewById(R.id.blog_content);
			viewHolder.more = (TextView) convertView.findViewById(R.id.more);
			viewHolder.singleImageLlyt = (LinearLayout) convertView.findViewById(R.id.single_image_llyt);
			viewHolder.singleImage = (ImageView) convertView.findViewById(R.id.single_image);
			viewHolder.images = (BlogGridView) convertView.findViewById(R.id.images);
			viewHolder.delete = (TextView) convertView.findViewById(R.id.delete);
			viewHolder.good = (TextView) convertView.findViewById(R.id.good);
			viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
			viewHolder.commentList = (BlogCommentListView) convertView.findViewById(R.id.comment_lv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Tags are reset on every bind because a recycled row still carries the position of the
		// post it showed before.
		setViewTag(viewHolder, position);
		
		CYEJUtils.setProfilePhoto(mCommonActivity, mListView, viewHolder.profilePhoto, bvo, mIsLoad);
		
		setDeleteBlog(viewHolder.delete, bvo);
		viewHolder.time.setText(bvo.getRtime());
		viewHolder.name.setText(bvo.getName());
		setContent(viewHolder, position, bvo.getContent());
		setImages(viewHolder, bvo);
		setGoodState(viewHolder.good, bvo.getComments());
		setCommentList(viewHolder.commentList, position, bvo);
		setListener(viewHolder, position);
		
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		
		// Each case reads the row position from the tag that setViewTag put on the clicked view,
		// then looks the post up in mList.
		switch(v.getId()) {
		
			case R.id.name:
			case R.id.profile_photo_llyt: {
				int position = (Integer) v.getTag(); 
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("selectvo", mList.get(position));
				intent.putExtras(bundle);
				// A tap on your own post's name or photo opens EditorCardActivity; anyone else's
				// opens BusinessCardActivity. Both receive the post as "selectvo".
				if(mList.get(position).getFk().equals(CYEJUtils.userid)) {
					intent.setClass(mCommonActivity, EditorCardActivity.class);
				} else {
					intent.setClass(mCommonActivity, BusinessCardActivity.class);
				}
				mCommonActivity.startActivity(intent);
				break;
			}
			
			case R.id.more: {
				
				int position = (Integer) v.getTag(R.id.tag_first);
				BlogVO vo = mList.get(position);
				// A post with a URL opens the full article in a web view. Otherwise "more" toggles
				// the fold between state 2 (expanded) and state 1 (collapsed to five lines); any
				// other state is left unchanged.
				if(vo != null && !TextUtils.isEmpty(vo.getUrl())) {//跳转到资讯详情
					Intent intent = new Intent(mCommonActivity, WebViewActivity.class);
					intent.putExtra("url", ConstantData.OFFICIAl_MSG_URL + vo.getUrl());
					intent.putExtra("title", "资讯详情");
					intent.putExtra("description", vo.getContent());
					mCommonActivity.startActivity(intent);
				} else {
					CollapsibleTextView me = (CollapsibleTextView) v.getTag(R.id.tag_second);
					Integer state = publicFoldArray.get(position).getState();
					if(state != null) {
						if(state.intValue() == 2) {
							setFoldState(position, me, (TextView) v, 1);
						} else if(state.intValue() == 1) {
							setFoldState(position, me, (TextView) v, 2);
						}
					}
				}
				break;
			}
			
			case R.id.good: {
				// When userid equals "1", liking is not sent. The user goes to LoginActivity with
				// a toast asking them to log in first.
				if(CYEJUtils.userid.equals("1")) {
					Intent intent = new Intent(mCommonActivity, LoginActivity.class);
					mCommonActivity.startActivity(intent);
					ImeUtil.showToast(mCommonActivity, "请登录后再操作！", 2000);
				} else {
					int position = (Integer) v.getTag();
					// Code 106 routes the reply to updateComment, which rebuilds this post's
					// comments and likes from the returned XML.
					String good_url = String.format(ConstantData.GOOD_URL, CYEJUtils.userid, mList.get(position).getRid());
					requestHttp(position, good_url, 106);
				}
				break;
			}
			
			case R.id.delete: {
				// The position is final so the dialog's button listener can capture it; the post
				// is only read from mList once the user confirms.
				final int position = (Integer) v.getTag();
				final TipDialog tipDialog = new TipDialog(mCommonActivity);
				tipDialog.setTitle("操作提示：");
				tipDialog.setMessage("是否删除此条创聊?");
				tipDialog.setPositiveButton("删除", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipDialog.diss();

						BlogVO vo = mList.get(position);
						if (vo != null) {
							String delete_url = new StringBuilder(String.valueOf(URLHead.urlhead)).append("deleteRadio.do?delRid=").append(vo.getRid()).toString();
							// The post object is recorded before the request starts, so the reply
							// handler always has an entry to look up.
							mPendingDeletes.put(position, vo);
							requestHttp(position, delete_url, 108);
						}
					}
				});
				tipDialog.setNegativeButton("取消", null);
				tipDialog.show();
				break;
			}
			// A tap on the text pulls any web links out of the raw content and offers them in a
			// dialog. Nothing happens if there are none.
			case R.id.blog_content: {
				int position = (Integer) v.getTag(R.id.tag_first);
				String content = mList.get(position).getContent();
				if(!TextUtils.isEmpty(content)) {
					ArrayList<String> items = CYEJUtils.getWebLinks(content);
					if(items.size() > 0) {
						showWebLinkDialog(items);
					}
				}
				break;
			}
			case R.id.single_image_llyt: {
				int position = (Integer) v.getTag();
				Intent intent = new Intent(mCommonActivity, BlogImagePagerActivity.class);
				// A single-image post opens the pager with the post's whole image list.
				intent.putExtra("imageList", mList.get(position).getImagePaths());
				mCommonActivity.startActivity(intent);
				break;
			}
			case R.id.comment: {
				// The same login check as for likes. A logged-in user gets a comment box tied to
				// this row's index.
				if(CYEJUtils.userid.equals("1")) {
					Intent intent = new Intent(mCommonActivity, LoginActivity.class);
					mCommonActivity.startActivity(intent);
					ImeUtil.showToast(mCommonActivity, "请登录后再操作！", 2000);
				} else {
					int position = (Integer) v.getTag();
					CommentObject commentObject = new CommentObject();
					commentObject.setIndex(position);
					showBlogCommentBox(commentObject);
				}
				break;
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		int position = (Integer) v.getTag(R.id.tag_first);
		final BlogVO vo = mList.get(position);
		if(vo != null) {
			showItemDialog(new String[]{"复制", "分享到微信朋友圈", "分享到微信好友"}, vo);
		}
		// Returning true consumes the long press, so the content's click handler does not also
		// run when the press is released.
		return true;
	}
	
	/**
	 * Fills in the activity, the reply handler and the post id from the row index, then hands the
	 * object to the activity to show the input box.
	 */
	public void showBlogCommentBox(CommentObject commentObject) {
		commentObject.setActivity(mCommonActivity);
		commentObject.setHandler(publicHandler);
		commentObject.setBlogId(mList.get(commentObject.getIndex()).getRid());
		mCommonActivity.showBlogCommentBox(commentObject);
	}
	
	/**
	 * Sends the comment id and the post id to the server. Code 109 makes the reply rebuild that
	 * post's comment list exactly as a like reply does.
	 */
	public void deleteComment(CommentObject commentObject) {
		
		Params params = new Params();
		params.setRequestType("get");
		params.setUrl(String.format(ConstantData.DELETE_COMMENT_URL, CYEJUtils.userid, commentObject.getRid(), mList.get(commentObject.getIndex()).getRid()));
		params.setCommonActivity(mCommonActivity);
		params.setHandler(publicHandler);
		params.setCode(109);
		params.setIndex(commentObject.getIndex());
		
		new Thread(new BlogRequestTask(params)).start();
	}
	
	/**
	 * Uses the looper of the thread that builds the adapter, so replies from the request threads
	 * are applied on that thread. It treats msg.what as the request code, msg.arg1 as the row
	 * position and msg.obj as the reply text.
	 */
	public Handler publicHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			// Starts as an error, so a null, empty or "false" reply, an unknown code, or a failed
			// delete all end in the "操作失败" toast.
			boolean isError = true;
			if(msg.obj != null) {
				
				String result = (String) msg.obj;
				if(!TextUtils.isEmpty(result) && !"false".equals(result)) {
					
					int position = msg.arg1;
					switch(msg.what) {
					
						case 106:
						case 109:
							updateComment(position, result);
							isError = false;
							break;
						// Code 107 arrives through the handler given to the comment box. It also
						// clears the activity's input text before refreshing the comments.
						case 107:
							mCommonActivity.clearEdiTextContent();
							updateComment(position, result);
							isError = false;
							break;
						// Only the exact reply "weibo_true" counts as a successful delete. The
						// post is found again with indexOf on the stored object, so a stale
						// position does not remove the wrong row.
						case 108:
							if("weibo_true".equals(result)) {
								int index = mList.indexOf(mPendingDeletes.get(position));
								if(index >= 0) {
									mList.remove(index);
								}
								// Fold entries are keyed by position, and the removal shifted
								// every later row up by one, so all entries are dropped and
								// rebuilt on the next bind.
								publicFoldArray.clear();
								notifyDataSetChanged();
								isError = false;
							}
							// The pending entry is removed whether the delete succeeded or not, so
							// a failed reply leaves nothing behind.
							mPendingDeletes.remove(position);
							break;
					}
				}
			}
			if(isError) {
				ImeUtil.showToast(mCommonActivity, "操作失败", 2000);
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// unless overridden.
			return false;
		}
	});
	
	/**
	 * Reuses the post's comment list when it has one, or attaches a new one. The list is emptied
	 * and refilled from the reply XML, so the server's copy replaces the local one rather than
	 * adding to it.
	 */
	protected void updateComment(int position, String result) {
		
		BlogVO bvo = mList.get(position);
		ArrayList<CommentObject> blogComments = bvo.getComments();
		if(blogComments == null) {
			blogComments = new ArrayList<CommentObject>();
			bvo.setComments(blogComments);
		}
		blogComments.clear();
		ParserBlogXML.parserCommentXML(result, blogComments);
		notifyDataSetChanged();
	}
	
	/**
	 * The text view carries four tags: its position, the "more" view, this adapter and the fold
	 * callback. The "more" view carries its position and the text view, so onClick can fold or
	 * unfold from either side.
	 */
	private void setViewTag(ViewHolder viewHolder, int position) {
		viewHolder.name.setTag(position);
		viewHolder.profilePhotoLlyt.setTag(position);
		viewHolder.content.setTag(R.id.tag_first, position);
		viewHolder.content.setTag(R.id.tag_second, viewHolder.more);
		viewHolder.content.setTag(R.id.tag_third, this);
		viewHolder.content.setTag(R.id.tag_fouth, mBlogContentCallback);
		viewHolder.more.setTag(R.id.tag_first, position);
		viewHolder.more.setTag(R.id.tag_second, viewHolder.content);
		viewHolder.delete.setTag(position);
		viewHolder.good.setTag(position);
		viewHolder.comment.setTag(position);
		viewHolder.singleImageLlyt.setTag(position);
	}
	
	private void setListener(ViewHolder viewHolder, int position) {
		viewHolder.name.setOnClickListener(this);
		viewHolder.profilePhotoLlyt.setOnClickListener(this);
		viewHolder.content.setOnClickListener(this);
		viewHolder.content.setOnLongClickListener(this);
		viewHolder.more.setOnClickListener(this);
		viewHolder.delete.setOnClickListener(this);
		viewHolder.good.setOnClickListener(this);
		viewHolder.comment.setOnClickListener(this);
		viewHolder.singleImageLlyt.setOnClickListener(this);
	}
	
	/**
	 * The smiley-resolved text is shown first, because setFoldState reads the displayed text back
	 * with getText.
	 */
	private void setContent(ViewHolder viewHolder, int position, String content) {
		viewHolder.content.setText(CYEJUtils.resolveContent(mCommonActivity, mSmileyParser, content));
		
		// Makes sure every bound position has a fold entry; a new entry is created with no stored
		// content.
		if(publicFoldArray.indexOfKey(position) < 0) {
			
			BlogFoldStateVO blogFoldStateVO = new BlogFoldStateVO();
			publicFoldArray.put(position, blogFoldStateVO);
		} else {
			
			BlogFoldStateVO vo = publicFoldArray.get(position);
		}
		
		// The saved fold state is reapplied only when the entry was recorded for this same text.
		// Otherwise the view gets its default fold through setFoldState().
		String keyContent = publicFoldArray.get(position).getContent();
		if(!TextUtils.isEmpty(keyContent) && keyContent.equals(content)) {
			setFoldState(position, viewHolder.content, viewHolder.more, publicFoldArray.get(position).getState());
		} else {
			viewHolder.content.setFoldState();
		}
	}
	
	/**
	 * Passed to the content view as a tag so the view can report the fold state it worked out and
	 * have it saved through setFoldState.
	 */
	private BlogContentCallback mBlogContentCallback = new BlogContentCallback() {
		
		@Override
		public void refresh(int position, CollapsibleTextView me, TextView more, int state) {
			setFoldState(position, me, more, state);
		}
	};
	/**
	 * When no entry exists, one is created at state 0 holding the current text, and the text is
	 * capped at five lines. In that case the "more" view and the state argument are ignored.
	 */
	private void setFoldState(int position, CollapsibleTextView me, TextView more, int state) {
		
		BlogFoldStateVO blogFoldStateVO = publicFoldArray.get(position);
		if(blogFoldStateVO == null) {//初始化blogFoldStateVO
			
			blogFoldStateVO = new BlogFoldStateVO();
			blogFoldStateVO.setContent(me.getText().toString());
			blogFoldStateVO.setState(0);
			publicFoldArray.put(position, blogFoldStateVO);
			me.setMaxLines(5);
			
		} else {
			
			switch(state) {
			
				// State 0 shows "查看全文" only for posts with a URL; for other posts "more" is hidden
				// and the text is still capped at five lines.
				case 0: {
					if(!TextUtils.isEmpty(mList.get(position).getUrl())) {
						more.setText("查看全文");
						more.setVisibility(View.VISIBLE);
					} else {
						more.setVisibility(View.GONE);
					}
					me.setMaxLines(5);
					blogFoldStateVO.setContent(me.getText().toString());
					blogFoldStateVO.setState(0);
					break;
				}
				case 1: {
					more.setText("查看全文");
					more.setVisibility(View.VISIBLE);
					me.setMaxLines(5);
					blogFoldStateVO.setContent(me.getText().toString());
					blogFoldStateVO.setState(1);
					break;
				}
				// State 2 lifts the line limit to Integer.MAX_VALUE and relabels "more" as "收起"
				// (collapse).
				case 2: {
					more.setText("收起");
					more.setVisibility(View.VISIBLE);
					me.setMaxLines(Integer.MAX_VALUE);
					blogFoldStateVO.setContent(me.getText().toString());
					blogFoldStateVO.setState(2);
					break;
				}
			}
		}
	}
	
	 /**
	  * The single-image tag is cleared first, so a recycled row no longer carries the image name
	  * it showed before.
	  */
	 private void setImages(ViewHolder viewHolder, BlogVO bvo) {
		 
		viewHolder.singleImage.setTag(null);
		// Images show only when imagestatus is "1" and there is at least one path. One image uses
		// the single-image view; two or more use the grid.
		if(bvo.getImagestatus().equals("1") && bvo.getImagePaths() != null && bvo.getImagePaths().size() > 0) {
			if(bvo.getImagePaths().size() == 1) {//单图
				viewHolder.singleImageLlyt.setVisibility(View.VISIBLE);
				viewHolder.images.setVisibility(View.GONE);
				ImageItem imageItem = bvo.getImagePaths().get(0);
				setSingleImage(viewHolder.singleImage, imageItem.getThumbnailName(), imageItem.getThumbnailUrl());
			} else {//多图
				viewHolder.singleImageLlyt.setVisibility(View.GONE);
				viewHolder.images.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams params = viewHolder.images.getLayoutParams();
				// Four images form a 2×2 grid 143dp wide. Any other count uses three columns at
				// 216dp, so five images fill one row of three and a second row of two.
				if(bvo.getImagePaths().size() == 4) {
					viewHolder.images.setNumColumns(2);
					params.width = CYEJUtils.dip2px(mCommonActivity, 143);
				} else {
					params.width = CYEJUtils.dip2px(mCommonActivity, 216);
					viewHolder.images.setNumColumns(3);
				}
				initGridView(viewHolder.images, bvo.getImagePaths());
			}
		} else {
			viewHolder.singleImageLlyt.setVisibility(View.GONE);
			viewHolder.images.setVisibility(View.GONE);
		}
	}
	 
	 /**
	  * The thumbnail name without its extension, for example "a.jpg" becoming "a", is used both as
	  * the view tag and as the loader key. The image is sized to one third of the screen width and
	  * one quarter of the height left below the title.
	  */
	 private void setSingleImage(ImageView singleImage, String imageName, String imagePath) {
		// 以去掉扩展名的缩略图文件名作为图片标识
		String name = imageName.substring(0, imageName.lastIndexOf("."));
		singleImage.setTag(name);
		Main.sBlogHallImageLoader
				.loadImage(singleImage, mListView, name, imagePath, Main.sScreenWidth / 3, (Main.sScreenHeight - CYEJUtils.sTitleHeight) / 4, R.drawable.loading9, mIsLoad);
	 }
	
	/**
	 * A recycled grid keeps its adapter, so only its image list is swapped and refreshed instead
	 * of a new adapter being built.
	 */
	private void initGridView(BlogGridView gv, ArrayList<ImageItem> pathList) {
		BlogGridViewAdapter adapter = (BlogGridViewAdapter) gv.getAdapter();
		if(adapter == null) {
			adapter = new BlogGridViewAdapter(mCommonActivity, this, gv, pathList);
			gv.setAdapter(adapter);
		} else {
			adapter.publicList = pathList;
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The delete button shows only on posts whose aid equals the current userid.
	 */
	private void setDeleteBlog(TextView getDeleteBlog, BlogVO bvo) {
		if(bvo.getAid().equals(CYEJUtils.userid)) {
			getDeleteBlog.setVisibility(View.VISIBLE);
		} else {
			getDeleteBlog.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only the first comment entry is checked, and only when its type is 0; its good list decides
	 * between "已赞" (liked) and "赞". An empty or null list shows "赞".
	 */
	private void setGoodState(TextView good, ArrayList<CommentObject> objectList) {
		if(objectList != null && objectList.size() > 0) {
			
			CommentObject co = objectList.get(0);
			if(co.getType() == 0) {
				ArrayList<CommentObject> goodList = co.getGoodList();
				for(int i = 0; i < goodList.size(); i++) {
					if(goodList.get(i).getAid().equals(CYEJUtils.userid)) {
						good.setText("已赞");
						return;
					}
				}
			}
		}
		good.setText("赞");
	}
	
	/**
	 * Hides the comment list when the post has no comments, so a recycled row does not keep
	 * another post's comments visible.
	 */
	private void setCommentList(BlogCommentListView commentList, int position, BlogVO bvo) {
		if(bvo.getComments() != null && bvo.getComments().size() > 0) {
			commentList.setVisibility(View.VISIBLE);
			initCommentList(commentList, position, bvo);
		} else {
			commentList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A recycled list keeps its adapter; its comments and row position are replaced so the replies
	 * it sends refer to this post.
	 */
	private void initCommentList(BlogCommentListView lv, int position, BlogVO bvo) {
		BlogCommentAdapter adapter = (BlogCommentAdapter) lv.getAdapter();
		if(adapter == null) {
			adapter = new BlogCommentAdapter(mCommonActivity, mSmileyParser, this, position, bvo);
			lv.setAdapter(adapter);
		} else {
			adapter.publicList = bvo.getComments();
			adapter.publicPosition = position;
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Builds a GET request tagged with the code and position that publicHandler switches on, and
	 * runs it on a new thread so the network call stays off the calling thread.
	 */
	private void requestHttp(int position, String url, int code) {
		Params params = new Params();
		params.setRequestType("get");
		params.setUrl(url);
		params.setCommonActivity(mCommonActivity);
		params.setHandler(publicHandler);
		params.setCode(code);
		params.setIndex(position);
		
		new Thread(new BlogRequestTask(params)).start();
	}
}
