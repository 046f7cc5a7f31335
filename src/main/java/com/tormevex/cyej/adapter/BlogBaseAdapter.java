/*
 * Shared base for the blog list adapters. It holds the context, a ShareWeiXinUtils helper,
 * per-item fold state and an image-loading flag, and provides two dialogs: a list of web links and
 * a bottom menu for a post. BlogCommentAdapter and BlogGridViewAdapter take a BlogBaseAdapter as
 * their parent. The grid adapter reads getLoadState when it loads thumbnails, and the comment
 * adapter forwards reply and delete actions to the BlogHallAdapter or SpecialBlogAdapter
 * subclasses.
 */
package com.tormevex.cyej.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.tormevex.cyej.R;
import com.tormevex.cyej.WebViewActivity;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ShareWeiXinUtils;
import com.tormevex.cyej.vo.BlogFoldStateVO;
import com.tormevex.cyej.vo.BlogVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlogBaseAdapter extends BaseAdapter {

	private Context mContext;

	private ShareWeiXinUtils mShareWeiXinUtils;

	// View 折叠状态
	private SparseArray<BlogFoldStateVO> foldArray;

	// 是否加载图片
	private boolean mIsLoad = true;

	public BlogBaseAdapter(Context context) {
		mContext = context;

		mShareWeiXinUtils = new ShareWeiXinUtils(mContext);

	}

	public SparseArray<BlogFoldStateVO> getFoldArray() {
		return foldArray;
	}

	public void setFoldArray(SparseArray<BlogFoldStateVO> foldArray) {
		this.foldArray = foldArray;
	}

	public void setLoadState(boolean isLoad) {
		mIsLoad = isLoad;
	}

	public boolean getLoadState() {
		return mIsLoad;
	}

	@Override
	public int getCount() {

		return 0;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return null;
	}

	/**
	 * Shows the non-empty links in a dialog. Tapping one cancels the dialog and opens that URL in
	 * WebViewActivity, with the URL also passed as the description.
	 */
	public void showWebLinkDialog(final ArrayList<String> links) {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();

		View content = LayoutInflater.from(mContext).inflate(
				R.layout.dlg_blog_web_link, null);
		ListView webs = (ListView) content.findViewById(R.id.webs);

		// Empty entries are dropped here, so the positions in list, not in links, match the
		// ListView. For links a, (empty), b, position 1 opens b.
		final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < links.size(); i++) {
			if (!TextUtils.isEmpty(links.get(i))) {
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("web", links.get(i));
				list.add(m);
			}
		}

		SimpleAdapter adapter = new SimpleAdapter(mContext, list,
				R.layout.listitem_blog_web_link, new String[] { "web" },
				new int[] { R.id.web });
		webs.setAdapter(adapter);

		webs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				dialog.cancel();

				Map<String, Object> data = list.get(position);
				if (data != null && data.get("web") != null) {
					String url = (String) data.get("web");

					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "详情");
					intent.putExtra("description", url);
					mContext.startActivity(intent);
				}
			}
		});

		// The window is sized to 280 dp wide and content-wrapping height after show(), and the
		// inflated view then replaces the dialog's content.
		dialog.show();
		dialog.getWindow().setLayout(
				CYEJUtils.dip2px(mContext, 280.0F),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(content);
	}
	
	/**
	 * Offers the given items as a menu at the bottom of the screen. Only index 0 has an action: it
	 * copies the post's text to the clipboard, and a post with empty content copies nothing.
	 */
	public void showItemDialog(String[] items, final BlogVO blogVO) {
		final AlertDialog alter = new AlertDialog.Builder(mContext).setItems(items, new
				DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					// 复制
					case 0:
						if (!TextUtils.isEmpty(blogVO.getContent())) {
							ClipboardManager cm = (ClipboardManager) BlogBaseAdapter.this.mContext
									.getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setText(blogVO.getContent());

							if (cm.hasText()) {
								cm.getText();
							}
						}
						break;

					}
				}
		}).create();
		alter.getWindow().setGravity(Gravity.BOTTOM);
		alter.show();
	}

}
