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
import android.widget.TextView;

import com.tormevex.cyej.BlogImagePagerActivity;
import com.tormevex.cyej.BusinessCardActivity;
import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.EditorCardActivity;
import com.tormevex.cyej.LoginActivity;
import com.tormevex.cyej.Main;
import com.tormevex.cyej.MicroBlogActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.WebViewActivity;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.selfview.BlogCommentListView;
import com.tormevex.cyej.selfview.BlogGridView;
import com.tormevex.cyej.selfview.CollapsibleTextView;
import com.tormevex.cyej.selfview.MainBlogListView;
import com.tormevex.cyej.service.SendBlogService;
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

/**
 * Row adapter for the blog hall (MicroBlogActivity). Posts not yet accepted by the server (send
 * state 1 sending, 2 failed) head the list: they cannot be liked or commented, a failed one offers
 * retry, and deleting one only drops it from the pending cache. The comment box belongs to the
 * hosting Main screen.
 */
public class BlogHallAdapter extends BlogBaseAdapter implements View.OnClickListener, View.OnLongClickListener {

	static class ViewHolder {
		ImageView profilePhoto;
		LinearLayout profilePhotoLlyt;
		TextView name;
		TextView time;
		View retry;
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

	private MicroBlogActivity mCommonActivity;
	private ArrayList<BlogVO> mList;
	private MainBlogListView mListView;
	private SmileyParser mSmileyParser;
	private LayoutInflater mLayoutInflater;
	private boolean mIsLoad = true;
	public SparseArray<BlogFoldStateVO> publicFoldArray;

	public BlogHallAdapter(CommonActivity context, MainBlogListView listView, ArrayList<BlogVO> list) {
		super(context);
		mCommonActivity = (MicroBlogActivity) context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BlogVO bvo = mList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.listitem_blog_hall, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.profilePhoto = (ImageView) convertView.findViewById(R.id.profile_photo);
			viewHolder.profilePhotoLlyt = (LinearLayout) convertView.findViewById(R.id.profile_photo_llyt);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.retry = convertView.findViewById(R.id.retry);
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
		// Recycled rows carry the previous row's positions, so the tags are reset on every bind.
		setViewTag(viewHolder, position);

		CYEJUtils.setProfilePhoto(mCommonActivity, mListView, viewHolder.profilePhoto, bvo, mIsLoad);

		viewHolder.time.setText(bvo.getRtime());
		viewHolder.name.setText(bvo.getName());
		boolean sent = bvo.getSendState() == 0;
		// A post still being sent cannot be deleted yet.
		viewHolder.delete.setVisibility(CYEJUtils.userid.equals(bvo.getAid()) && bvo.getSendState() != 1
				? View.VISIBLE : View.GONE);
		viewHolder.retry.setVisibility(bvo.getSendState() == 2 ? View.VISIBLE : View.GONE);
		viewHolder.good.setVisibility(sent ? View.VISIBLE : View.GONE);
		viewHolder.comment.setVisibility(sent ? View.VISIBLE : View.GONE);
		setContent(viewHolder, position, bvo.getContent());
		setImages(viewHolder, bvo);
		setGoodState(viewHolder.good, bvo.getComments());
		setCommentList(viewHolder.commentList, position, bvo);
		setListener(viewHolder);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name:
		case R.id.profile_photo_llyt: {
			int position = (Integer) v.getTag();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("selectvo", mList.get(position));
			intent.putExtras(bundle);
			// Your own post opens the card editor, anyone else's their business card.
			if (mList.get(position).getFk().equals(CYEJUtils.userid)) {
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
			// Posts with a URL open the article; the others toggle between folded and expanded.
			if (!TextUtils.isEmpty(vo.getUrl())) {
				Intent intent = new Intent(mCommonActivity, WebViewActivity.class);
				intent.putExtra("url", ConstantData.OFFICIAl_MSG_URL + vo.getUrl());
				intent.putExtra("title", "资讯详情");
				intent.putExtra("description", vo.getContent());
				mCommonActivity.startActivity(intent);
			} else {
				CollapsibleTextView me = (CollapsibleTextView) v.getTag(R.id.tag_second);
				int state = publicFoldArray.get(position).getState();
				if (state == 2) {
					setFoldState(position, me, (TextView) v, 1);
				} else if (state == 1) {
					setFoldState(position, me, (TextView) v, 2);
				}
			}
			break;
		}
		case R.id.good: {
			if (CYEJUtils.userid.equals("1")) {
				toLogin();
			} else {
				int position = (Integer) v.getTag();
				requestHttp(position, String.format(ConstantData.GOOD_URL, CYEJUtils.userid,
						mList.get(position).getRid()), 106);
			}
			break;
		}
		case R.id.retry: {
			BlogVO vo = mList.get((Integer) v.getTag());
			vo.setSendState(1);
			notifyDataSetChanged();
			Intent intent = new Intent(mCommonActivity, SendBlogService.class);
			intent.putExtra("object", vo);
			mCommonActivity.startService(intent);
			break;
		}
		case R.id.delete: {
			final int position = (Integer) v.getTag();
			final TipDialog tipDialog = new TipDialog(mCommonActivity);
			tipDialog.setTitle("操作提示：");
			tipDialog.setMessage("是否删除此条创聊?");
			tipDialog.setPositiveButton("删除", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tipDialog.diss();
					BlogVO vo = mList.get(position);
					if (vo.getSendState() == 0) {
						// A reply of "weibo_true" to code 108 removes the post.
						requestHttp(position, URLHead.urlhead + "deleteRadio.do?delRid=" + vo.getRid(), 108);
					} else {
						mCommonActivity.deleteFailCacheBlog(vo.getSendTime());
						removePost(position);
					}
				}
			});
			tipDialog.setNegativeButton("取消", null);
			tipDialog.show();
			break;
		}
		case R.id.blog_content: {
			String content = mList.get((Integer) v.getTag(R.id.tag_first)).getContent();
			if (!TextUtils.isEmpty(content)) {
				ArrayList<String> items = CYEJUtils.getWebLinks(content);
				if (items.size() > 0) {
					showWebLinkDialog(items);
				}
			}
			break;
		}
		case R.id.single_image_llyt: {
			Intent intent = new Intent(mCommonActivity, BlogImagePagerActivity.class);
			intent.putExtra("imageList", mList.get((Integer) v.getTag()).getImagePaths());
			mCommonActivity.startActivity(intent);
			break;
		}
		case R.id.comment: {
			if (CYEJUtils.userid.equals("1")) {
				toLogin();
			} else {
				CommentObject commentObject = new CommentObject();
				commentObject.setIndex((Integer) v.getTag());
				showBlogCommentBox(commentObject);
			}
			break;
		}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		showItemDialog(new String[] { "复制" }, mList.get((Integer) v.getTag(R.id.tag_first)));
		return true;
	}

	private void toLogin() {
		mCommonActivity.startActivity(new Intent(mCommonActivity, LoginActivity.class));
		ImeUtil.showToast(mCommonActivity, "请登录后再操作！", 2000);
	}

	/**
	 * Opens Main's comment box for the post at the comment's index; the reply comes back to
	 * publicHandler as code 107.
	 */
	public void showBlogCommentBox(CommentObject commentObject) {
		commentObject.setActivity(mCommonActivity);
		commentObject.setHandler(publicHandler);
		commentObject.setBlogId(mList.get(commentObject.getIndex()).getRid());
		mCommonActivity.mMainActivity.showBlogCommentBox(commentObject);
	}

	public void deleteComment(CommentObject commentObject) {
		Params params = new Params();
		params.setRequestType("get");
		params.setUrl(String.format(ConstantData.DELETE_COMMENT_URL, CYEJUtils.userid,
				commentObject.getRid(), mList.get(commentObject.getIndex()).getRid()));
		params.setCommonActivity(mCommonActivity);
		params.setHandler(publicHandler);
		params.setCode(109);
		params.setIndex(commentObject.getIndex());
		new Thread(new BlogRequestTask(params)).start();
	}

	/**
	 * Every request of this adapter reports here: obj is the reply, arg1 the list position, what
	 * the request code. A like (106), comment (107) or comment deletion (109) answers with the
	 * post's comment XML.
	 */
	public Handler publicHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			boolean isError = true;
			String result = (String) msg.obj;
			if (!TextUtils.isEmpty(result) && !"false".equals(result)) {
				int position = msg.arg1;
				switch (msg.what) {
				case 106:
				case 107:
				case 109:
					updateComment(position, result);
					isError = false;
					break;
				case 108:
					if ("weibo_true".equals(result)) {
						mCommonActivity.deleteSingleBlogCache(mList.get(position).getRid());
						removePost(position);
						isError = false;
					}
					break;
				}
			}
			if (isError) {
				ImeUtil.showToast(mCommonActivity, "操作失败", 2000);
			}
			return false;
		}
	});

	/**
	 * Fold states are keyed by position and every later post moves up, so they are all cleared.
	 */
	private void removePost(int position) {
		mList.remove(position);
		publicFoldArray.clear();
		notifyDataSetChanged();
	}

	private void updateComment(int position, String result) {
		BlogVO bvo = mList.get(position);
		ArrayList<CommentObject> blogComments = bvo.getComments();
		if (blogComments == null) {
			blogComments = new ArrayList<CommentObject>();
			bvo.setComments(blogComments);
		}
		blogComments.clear();
		ParserBlogXML.parserCommentXML(result, blogComments);
		notifyDataSetChanged();
	}

	private void setViewTag(ViewHolder viewHolder, int position) {
		viewHolder.name.setTag(position);
		viewHolder.profilePhotoLlyt.setTag(position);
		viewHolder.content.setTag(R.id.tag_first, position);
		// The content view carries its "more" view, this adapter and the fold callback, which
		// CollapsibleTextView reads once it has laid out the text.
		viewHolder.content.setTag(R.id.tag_second, viewHolder.more);
		viewHolder.content.setTag(R.id.tag_third, this);
		viewHolder.content.setTag(R.id.tag_fouth, mBlogContentCallback);
		viewHolder.more.setTag(R.id.tag_first, position);
		viewHolder.more.setTag(R.id.tag_second, viewHolder.content);
		viewHolder.retry.setTag(position);
		viewHolder.delete.setTag(position);
		viewHolder.good.setTag(position);
		viewHolder.comment.setTag(position);
		viewHolder.singleImageLlyt.setTag(position);
	}

	private void setListener(ViewHolder viewHolder) {
		viewHolder.name.setOnClickListener(this);
		viewHolder.profilePhotoLlyt.setOnClickListener(this);
		viewHolder.content.setOnClickListener(this);
		viewHolder.content.setOnLongClickListener(this);
		viewHolder.more.setOnClickListener(this);
		viewHolder.retry.setOnClickListener(this);
		viewHolder.delete.setOnClickListener(this);
		viewHolder.good.setOnClickListener(this);
		viewHolder.comment.setOnClickListener(this);
		viewHolder.singleImageLlyt.setOnClickListener(this);
	}

	private void setContent(ViewHolder viewHolder, int position, String content) {
		viewHolder.content.setText(CYEJUtils.resolveContent(mCommonActivity, mSmileyParser, content));
		if (publicFoldArray.indexOfKey(position) < 0) {
			publicFoldArray.put(position, new BlogFoldStateVO());
		}
		// A saved fold state is reused only if it was recorded for the same text.
		String keyContent = publicFoldArray.get(position).getContent();
		if (!TextUtils.isEmpty(keyContent) && keyContent.equals(content)) {
			setFoldState(position, viewHolder.content, viewHolder.more, publicFoldArray.get(position).getState());
		} else {
			// Unlimited while the view counts the new text's lines.
			viewHolder.content.setMaxLines(Integer.MAX_VALUE);
			viewHolder.content.setFoldState();
		}
	}

	private BlogContentCallback mBlogContentCallback = new BlogContentCallback() {
		@Override
		public void refresh(int position, CollapsibleTextView me, TextView more, int state) {
			// A row laid out before the list was replaced may report a position that is gone.
			if (position < mList.size()) {
				setFoldState(position, me, more, state);
			}
		}
	};

	/**
	 * State 0 needs no toggle (a URL post still shows its link), 1 is folded to 5 lines, 2 fully
	 * expanded.
	 */
	private void setFoldState(int position, CollapsibleTextView me, TextView more, int state) {
		BlogFoldStateVO blogFoldStateVO = publicFoldArray.get(position);
		if (blogFoldStateVO == null) {
			blogFoldStateVO = new BlogFoldStateVO();
			publicFoldArray.put(position, blogFoldStateVO);
		}
		if (state == 2) {
			more.setText("收起");
			more.setVisibility(View.VISIBLE);
			me.setMaxLines(Integer.MAX_VALUE);
		} else {
			boolean link = state == 1 || !TextUtils.isEmpty(mList.get(position).getUrl());
			more.setText("查看全文");
			more.setVisibility(link ? View.VISIBLE : View.GONE);
			me.setMaxLines(5);
		}
		blogFoldStateVO.setContent(me.getText().toString());
		blogFoldStateVO.setState(state);
	}

	private void setImages(ViewHolder viewHolder, BlogVO bvo) {
		viewHolder.singleImage.setTag(null);
		ArrayList<ImageItem> paths = bvo.getImagePaths();
		if ("1".equals(bvo.getImagestatus()) && paths != null && paths.size() > 0) {
			if (paths.size() == 1) {
				viewHolder.singleImageLlyt.setVisibility(View.VISIBLE);
				viewHolder.images.setVisibility(View.GONE);
				setSingleImage(viewHolder.singleImage, paths.get(0));
			} else {
				viewHolder.singleImageLlyt.setVisibility(View.GONE);
				viewHolder.images.setVisibility(View.VISIBLE);
				// Four images are laid out 2x2, other counts in 3 columns.
				ViewGroup.LayoutParams params = viewHolder.images.getLayoutParams();
				if (paths.size() == 4) {
					viewHolder.images.setNumColumns(2);
					params.width = CYEJUtils.dip2px(mCommonActivity, 143);
				} else {
					viewHolder.images.setNumColumns(3);
					params.width = CYEJUtils.dip2px(mCommonActivity, 216);
				}
				BlogGridViewAdapter adapter = (BlogGridViewAdapter) viewHolder.images.getAdapter();
				if (adapter == null) {
					viewHolder.images.setAdapter(new BlogGridViewAdapter(mCommonActivity, this, viewHolder.images, paths));
				} else {
					adapter.publicList = paths;
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			viewHolder.singleImageLlyt.setVisibility(View.GONE);
			viewHolder.images.setVisibility(View.GONE);
		}
	}

	/**
	 * A pending post's image is read from its local thumbnail path; a sent one is keyed by its
	 * thumbnail file name without the extension and fetched from its URL.
	 */
	private void setSingleImage(ImageView singleImage, ImageItem imageItem) {
		String key = imageItem.getThumbnailPath();
		if (TextUtils.isEmpty(key)) {
			String name = imageItem.getThumbnailName();
			key = name.substring(0, name.lastIndexOf("."));
		}
		singleImage.setTag(key);
		Main.sBlogHallImageLoader.loadImage(singleImage, mListView, key, imageItem.getThumbnailUrl(),
				Main.sScreenWidth / 3, (Main.sScreenHeight - CYEJUtils.sTitleHeight) / 4,
				R.drawable.loading9, mIsLoad);
	}

	private void setGoodState(TextView good, ArrayList<CommentObject> objectList) {
		// Likes are the goodList of the first entry when that entry has type 0.
		if (objectList != null && objectList.size() > 0 && objectList.get(0).getType() == 0) {
			for (CommentObject co : objectList.get(0).getGoodList()) {
				if (co.getAid().equals(CYEJUtils.userid)) {
					good.setText("已赞");
					return;
				}
			}
		}
		good.setText("赞");
	}

	private void setCommentList(BlogCommentListView commentList, int position, BlogVO bvo) {
		if (bvo.getComments() == null || bvo.getComments().size() == 0) {
			commentList.setVisibility(View.GONE);
			return;
		}
		commentList.setVisibility(View.VISIBLE);
		BlogCommentAdapter adapter = (BlogCommentAdapter) commentList.getAdapter();
		if (adapter == null) {
			commentList.setAdapter(new BlogCommentAdapter(mCommonActivity, mSmileyParser, this, position, bvo));
		} else {
			adapter.publicList = bvo.getComments();
			adapter.publicPosition = position;
			adapter.notifyDataSetChanged();
		}
	}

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
