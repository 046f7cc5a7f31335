package com.tormevex.cyej.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.cyej.R;
import com.tormevex.cyej.ScoreShopActivity;
import com.tormevex.cyej.selfview.ScoreShopListView;
import com.tormevex.cyej.vo.ScoreShopObject;

import java.util.ArrayList;

/**
 * Goods already exchanged: picture, name, the content line the list reply carries with it, and
 * the score paid. Pictures share the points shop's loader and cache keys.
 */
public class ScoreShopExchangedGoodsAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ScoreShopListView mListView;
	private ArrayList<ScoreShopObject> mList;

	static class ViewHolder {
		ImageView pic;
		TextView goods;
		TextView time;
		TextView score;
	}

	public ScoreShopExchangedGoodsAdapter(Context context, ScoreShopListView listView,
			ArrayList<ScoreShopObject> list) {
		mLayoutInflater = LayoutInflater.from(context);
		mListView = listView;
		mList = list;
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
		ScoreShopObject sso = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.listitem_scoreshop_exchanged_goods,
					parent, false);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.goods = (TextView) convertView.findViewById(R.id.tv_goods);
			holder.time = (TextView) convertView.findViewById(R.id.exchanged_time);
			holder.score = (TextView) convertView.findViewById(R.id.consumed_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.goods.setText(sso.getGoodsName());
		holder.time.setText(sso.getContent());
		holder.score.setText(sso.getScore());
		holder.pic.setTag("shop" + sso.getGoodsId());
		ScoreShopActivity.sImageLoader.loadImage(holder.pic, mListView, "shop" + sso.getGoodsId(),
				sso.getImagepath(), 0, 0, R.drawable.jifen_nopicture, true);
		return convertView;
	}
}
