/*
 * Supplies a fixed set of emoticon drawables, one ImageView per entry, with each position indexing
 * the imgs array. getItem returns the position itself, so callers map a selection back to imgs on
 * their own.
 */
package com.tormevex.cyej.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tormevex.cyej.R;

public class BiaoQingAdapter extends BaseAdapter {
	Context context;
	/**
	 * Array order fixes what each position means, so inserting or reordering entries changes which
	 * emoticon a given position selects.
	 */
	Integer imgs[] =
			{ R.drawable.aixin, R.drawable.aoman, R.drawable.baiyan,
					R.drawable.bishi, R.drawable.bizui, R.drawable.changge,
					R.drawable.chifan, R.drawable.ciya, R.drawable.dabin,
					R.drawable.dadianhua, R.drawable.daku, R.drawable.deyi,
					R.drawable.fadai, R.drawable.fanu, R.drawable.fayoujian,
					R.drawable.fendou, R.drawable.ganbei, R.drawable.ganga,
					R.drawable.guzhang, R.drawable.haixiu, R.drawable.hanhou,
					R.drawable.haqian, R.drawable.huaixiao, R.drawable.jie,
					R.drawable.jinkong, R.drawable.jinya, R.drawable.kafei,
					R.drawable.keai, R.drawable.kelian, R.drawable.koubi,
					R.drawable.ku, R.drawable.kuaiku, R.drawable.kulou,
					R.drawable.kun, R.drawable.lenghan, R.drawable.liuhan,
					R.drawable.liulei, R.drawable.liwu ,R.drawable.nanguo,
					R.drawable.ok, R.drawable.piezui, R.drawable.qiang,
					R.drawable.qiaoda, R.drawable.qinqin, R.drawable.qiuda,
					R.drawable.ruo, R.drawable.se, R.drawable.shengri,
					R.drawable.shiai, R.drawable.shui, R.drawable.suai,
					R.drawable.tiaopi, R.drawable.touxiao, R.drawable.tu,
					R.drawable.weiqu, R.drawable.weixiao, R.drawable.woshou,
					R.drawable.xia, R.drawable.xinsui, R.drawable.xu,
					R.drawable.yinxian, R.drawable.yiwen, R.drawable.yun,
					R.drawable.zaijian, R.drawable.zhuakuang,
					R.drawable.zouma };

	public BiaoQingAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return imgs.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Scratch reference reassigned and returned on each getView call.
	 */
	ImageView iv;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Padding of 8 is in pixels and is set only when the view is created; recycled views keep
		// it, and only the image is replaced.
		if (convertView == null) {
			iv = new ImageView(context);
			iv.setPadding(8, 8, 8, 8);
		} else {
			iv = (ImageView) convertView;
		}
		iv.setImageResource(imgs[position]);
		return iv;
	}

}
