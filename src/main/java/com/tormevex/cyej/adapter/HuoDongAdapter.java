/*
 * Binds HuoDVO activities to huod_item rows showing a weekday, month and day taken from the
 * activity time, a state badge, and the texts from getZhuti and getDizhi. The single
 * SimpleDateFormat parses each item's time string, and CYEJUtils turns the weekday and month
 * numbers into display text. The holder kept in the view's tag lets recycled rows skip the
 * findViewById lookups.
 */
package com.tormevex.cyej.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.vo.HuoDVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HuoDongAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	CommonActivity context;
	ArrayList<HuoDVO> list;
	AdapterObject ao;
	Date date;
	SimpleDateFormat format;
	
	@SuppressLint("SimpleDateFormat")
	public HuoDongAdapter(CommonActivity context, ArrayList<HuoDVO> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		// Expects times of the form year-month-day hour:minute:second with 24-hour hours; the
		// parser is lenient by default.
		format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		HuoDVO qvo = list.get(position);
		if (view == null) {
			ao = new AdapterObject();
			view = mInflater.inflate(R.layout.huod_item, null);
			ao.week = (TextView) view.findViewById(R.id.week);
			ao.month = (TextView) view.findViewById(R.id.month);
			ao.day = (TextView) view.findViewById(R.id.day);
			ao.state = (ImageView) view.findViewById(R.id.state);
			ao.zhuti = (TextView) view.findViewById(R.id.zhuti);
			ao.dizhi = (TextView) view.findViewById(R.id.dizhi);
			view.setTag(ao);
		} else {
			ao = (AdapterObject) view.getTag();
		}
		
		try {
			// Date.getDay returns 0 for Sunday through 6 for Saturday, getMonth is 0-based (hence
			// the +1, giving 1 to 12), and getDate is the day of the month.
			date=format.parse(qvo.getShijian());
			// 星期几
			ao.week.setText(CYEJUtils.getWeekDaxie(date.getDay()));
			// 月份
			ao.month.setText(CYEJUtils.getMonthDaxie(date.getMonth()+1));
			// 月份中的某一天
			ao.day.setText(date.getDate()+"日");
		} catch (ParseException e) {
			// On a parse failure the trace is printed, and the three date views keep whatever text
			// the recycled row last showed.
			e.printStackTrace();
		}

		// State codes "0", "1" and "2" each select one of three badge drawables. Any other code
		// leaves the badge unchanged, and a null state throws NullPointerException.
		if (qvo.getZhuangtai().equals("0")) {
			ao.state.setBackgroundResource(R.drawable.huodong_weikaishi);
		} else if (qvo.getZhuangtai().equals("1")) {
			ao.state.setBackgroundResource(R.drawable.huodong_juxing);
		} else if (qvo.getZhuangtai().equals("2")) {
			ao.state.setBackgroundResource(R.drawable.huodong_yijieshu);
		}

		ao.zhuti.setText(qvo.getZhuti());
		ao.dizhi.setText(qvo.getDizhi());

		return view;
	}

	/**
	 * Holds one row's views and is kept as the row view's tag.
	 */
	class AdapterObject {
		private TextView week;
		private TextView month;
		private TextView day;
		private ImageView state;
		private TextView zhuti;
		private TextView dizhi;

		public TextView getWeek() {
			return week;
		}

		public void setWeek(TextView week) {
			this.week = week;
		}

		public TextView getMonth() {
			return month;
		}

		public void setMonth(TextView month) {
			this.month = month;
		}

		public TextView getDay() {
			return day;
		}

		public void setDay(TextView day) {
			this.day = day;
		}

		public ImageView getState() {
			return state;
		}

		public void setState(ImageView state) {
			this.state = state;
		}

		public TextView getZhuti() {
			return zhuti;
		}

		public void setZhuti(TextView zhuti) {
			this.zhuti = zhuti;
		}

		public TextView getDizhi() {
			return dizhi;
		}

		public void setDizhi(TextView dizhi) {
			this.dizhi = dizhi;
		}

	}

}
