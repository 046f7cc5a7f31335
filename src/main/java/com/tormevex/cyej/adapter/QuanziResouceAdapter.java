/*
 * Lists group resources with two row kinds, split by whether an item has a group id: items with
 * one get a resource row, the rest a title row. A resource row shows the group name, with the
 * search key highlighted when one was given to the three-argument constructor. It also shows the
 * creation date and an icon that differs when the item's owner key equals the current user id.
 * Title rows only get a fixed background image. The nested holder classes shadow the package-level
 * classes of the same names inside this adapter.
 */
package com.tormevex.cyej.adapter;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.StringUtils;
import com.tormevex.cyej.vo.QuanziVO;

import java.util.ArrayList;

//自定义的ListView的适配器
public class QuanziResouceAdapter extends BaseAdapter {

	ArrayList<QuanziVO> qlist;
	CommonActivity context;
	QuanziAdapterObject1 qao1;
	QuanziAdapterObject2 qao2;

	/**
	 * An empty key turns highlighting off; the two-argument constructor leaves it empty.
	 */
	String key = "";

	final int TYPE_1 = 0;
	final int TYPE_2 = 1;

	private LayoutInflater mInflater = null;

	// 构造函数,两个参数，当前activity,list内容
	public QuanziResouceAdapter(CommonActivity context, ArrayList<QuanziVO> qlist) {
		this.context = context;
		this.qlist = qlist;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only the empty string turns highlighting off. Any other key, null included, is passed on to
	 * changeLabelColor in getView.
	 */
	public QuanziResouceAdapter(CommonActivity context, ArrayList<QuanziVO> qlist, String key) {
		this.context = context;
		this.qlist = qlist;
		this.key = key;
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
		return (n.getGroupId() != null ? TYPE_1 : TYPE_2);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		QuanziVO qvo = qlist.get(position);
		int type = getItemViewType(position);
		if (v == null) {
			switch (type) {
			case TYPE_1:
				v = this.mInflater.inflate(R.layout.resource_item, null);
				qao1 = new QuanziAdapterObject1();
				qao1.groupName = (TextView) v.findViewById(R.id.groupName);
				qao1.icon = (ImageView) v.findViewById(R.id.icon);
				qao1.createdate = (TextView) v.findViewById(R.id.createdate);
				v.setTag(qao1);
				break;
			case TYPE_2:
				v = this.mInflater.inflate(R.layout.quanzi_title_item, null);
				qao2 = new QuanziAdapterObject2();
				qao2.title = (ImageView) v.findViewById(R.id.title);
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
			qao1.groupName.setText(qvo.getGroupName());
			if (!"".equals(key)) {
				// The text is read back from the view after setText, so the highlighted span is
				// built over exactly the name just shown.
				SpannableStringBuilder style = StringUtils.changeLabelColor(qao1.groupName.getText(), key);
				qao1.groupName.setText(style);
			}
			qao1.createdate.setText(qvo.getCreatedate());
			// Example: with CYEJUtils.userid "42", an item whose usersFk is "42" gets the
			// own-group icon and any other value gets the general icon. equals is called on
			// usersFk, so it must not be null.
			if (qvo.getUsersFk().equals(CYEJUtils.userid)) {
				qao1.icon.setImageResource(R.drawable.industry011);
			} else {
				qao1.icon.setImageResource(R.drawable.industry_all);
			}
			break;
		case TYPE_2:
			// Title rows hold no per-item data; each one gets the same fixed background.
			qao2.title.setBackgroundResource(R.drawable.moreonon);
			break;
		}
		return v;
	}

	/**
	 * Holder for resource rows: the group name, creation date and icon views.
	 */
	class QuanziAdapterObject1 {

		private TextView groupName;
		private TextView createdate;
		private ImageView icon;

		public TextView getCreatedate() {
			return createdate;
		}

		public void setCreatedate(TextView createdate) {
			this.createdate = createdate;
		}

		public TextView getGroupName() {
			return groupName;
		}

		public void setGroupName(TextView groupName) {
			this.groupName = groupName;
		}

		public ImageView getIcon() {
			return icon;
		}

		public void setIcon(ImageView icon) {
			this.icon = icon;
		}
	}

	class QuanziAdapterObject2 {
		private ImageView title;

		public ImageView getTitle() {
			return title;
		}

		public void setTitle(ImageView title) {
			this.title = title;
		}

	}

}
