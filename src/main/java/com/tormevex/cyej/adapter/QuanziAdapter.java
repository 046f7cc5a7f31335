/*
 * Shows circle groups in a list with two row kinds: group rows and section title rows.
 * getItemViewType picks the kind from whether an item has a group id, and getView inflates or
 * recycles the matching layout and holder, then fills it. Group rows the user owns (isSelf "1")
 * show a talk button whose keyed tags carry the group id, name, member keys and count. Tapping it
 * reloads the user's rights, checks right "10", and then either opens the chat screen with those
 * values in a bundle or shows a rights toast. Title rows read isSelf to choose between two section
 * headings.
 */
package com.tormevex.cyej.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.MessageTalkActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.vo.QuanziVO;

import java.util.ArrayList;

//自定义的ListView的适配器
public class QuanziAdapter extends BaseAdapter {

	ArrayList<QuanziVO> qlist;
	CommonActivity context;
	/**
	 * Holders for the row being bound. getView reassigns them before each use, so they carry
	 * nothing from one row to the next.
	 */
	QuanziAdapterObject1 qao1;
	QuanziAdapterObject2 qao2;

	/**
	 * View type ids must stay within 0 to getViewTypeCount() - 1, because the list keeps a
	 * separate pool of recycled views for each id.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;

	private LayoutInflater mInflater = null;

	// 构造函数,两个参数，当前activity,list内容
	public QuanziAdapter(CommonActivity context, ArrayList<QuanziVO> qlist) {
		this.context = context;
		this.qlist = qlist;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return qlist.size();
	}

	@Override
	public Object getItem(int position) {
		return qlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		QuanziVO n = qlist.get(position);
		// Example: an item with groupId "5" becomes a group row (0), and one with a null groupId
		// becomes a section title (1).
		return (n.getGroupId() != null ? TYPE_1 : TYPE_2);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final QuanziVO qvo = qlist.get(position);
		int type = getItemViewType(position);
		// The list hands back only a convertView of the same type that getItemViewType returned,
		// so the tag casts in the else branch match the holder created here.
		if (v == null) {
			switch (type) {
			case TYPE_1:
				v = this.mInflater.inflate(R.layout.quanzi_item, null);
				qao1 = new QuanziAdapterObject1();
				qao1.groupName = (TextView) v.findViewById(R.id.groupName);
				qao1.label = (TextView) v.findViewById(R.id.label);
				qao1.icon = (ImageView) v.findViewById(R.id.icon);
				qao1.tip = (ImageView) v.findViewById(R.id.tip);
				qao1.talk = (ImageView) v.findViewById(R.id.talk);
				v.setTag(qao1);
				break;
			case TYPE_2:
				v = this.mInflater.inflate(R.layout.quanzi_title_item, null);
				qao2 = new QuanziAdapterObject2();
				qao2.title = (TextView) v.findViewById(R.id.title);
				v.setTag(qao2);
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				qao1 = (QuanziAdapterObject1) v.getTag();
				break;
			case TYPE_2:
				qao2 = (QuanziAdapterObject2) v.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_1:
			qao1.groupName.setText(qvo.getGroupName() + " ( " + qvo.getUserCount() + " )");
			qao1.label.setText(qvo.getLabel());
			if (qvo.getIsSelf().equals("1")) {
				qao1.talk.setVisibility(View.VISIBLE);
				qao1.icon.setImageResource(R.drawable.alljy);
				// The listener reads these keyed tags back with toString, so none of these four
				// getters may return null for an item whose isSelf is "1".
				qao1.talk.setTag(R.id.tag_first, qvo.getGroupId());
				qao1.talk.setTag(R.id.tag_second, qvo.getGroupName());
				qao1.talk.setTag(R.id.tag_third, qvo.getUsersFk());
				qao1.talk.setTag(R.id.tag_fouth, qvo.getUserCount());
				qao1.talk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rights are reloaded before every check, so the decision uses the current
						// value of the shared CYEJUtils.rights.
						CYEJUtils.getUserRights(context);
						boolean isAuthorize = ImeUtil.isAuthorize("10", CYEJUtils.rights);
						if (isAuthorize) {
							String groupId = v.getTag(R.id.tag_first).toString();
							String groupName = v.getTag(R.id.tag_second).toString();
							String usersFk = v.getTag(R.id.tag_third).toString();
							String usersCount = v.getTag(R.id.tag_fouth).toString();
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("fk", usersFk);
							bundle.putString("count", usersCount);
							bundle.putString("groupid", groupId);
							bundle.putString("groupName", groupName);
							intent.putExtras(bundle);
							intent.setClass(context, MessageTalkActivity.class);
							context.startActivity(intent);
						} else {
							ImeUtil.showToast(context, R.string.rightstips, 2000);
						}
					}
				});
			} else {
				// The button is hidden explicitly so that a recycled row that earlier showed an
				// owned group does not keep a visible talk button. A gone view receives no taps,
				// so its old listener cannot fire.
				qao1.talk.setVisibility(View.GONE);
				qao1.icon.setImageResource(R.drawable.alljy);
			}
			// Any value other than "1" hides the new-item marker.
			if (qvo.getIsNew().equals("1")) {
				qao1.tip.setVisibility(View.VISIBLE);
			} else {
				qao1.tip.setVisibility(View.GONE);
			}
			break;
		case TYPE_2:
			if (qvo.getIsSelf().equals("1")) {
				qao2.title.setText("我的行业圈");
			} else {
				qao2.title.setText("其它行业圈");
			}
			break;
		}
		return v;
	}

	/**
	 * Holder for group rows. As a nested class it shadows the package-level class of the same name
	 * inside this adapter.
	 */
	class QuanziAdapterObject1 {

		private TextView groupName;
		private TextView label;
		private ImageView icon;
		private ImageView talk;
		private ImageView tip;

		public TextView getGroupName() {
			return groupName;
		}

		public void setGroupName(TextView groupName) {
			this.groupName = groupName;
		}

		public TextView getLabel() {
			return label;
		}

		public void setLabel(TextView label) {
			this.label = label;
		}

		public ImageView getIcon() {
			return icon;
		}

		public void setIcon(ImageView icon) {
			this.icon = icon;
		}

		public ImageView getTalk() {
			return talk;
		}

		public void setTalk(ImageView talk) {
			this.talk = talk;
		}
	}

	/**
	 * Holder for section title rows; it keeps only the heading text view.
	 */
	class QuanziAdapterObject2 {
		private TextView title;

		public TextView getTitle() {
			return title;
		}

		public void setTitle(TextView title) {
			this.title = title;
		}

	}

}
