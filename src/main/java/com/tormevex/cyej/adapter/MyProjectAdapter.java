/*
 * Binds project rows that show a picture, name, description, funding figures and a progress bar,
 * with the percentage label placed over the bar's fill point. The constructor reads the stored
 * screen width, derives the bar width from it and configures the shared ImageLoader. getView loads
 * each picture through that loader with placeholder options and caches child views in a ViewHolder
 * tag.
 */
package com.tormevex.cyej.adapter;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.selfview.MyProListView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.vo.ProjectVo;
import com.tormevex.cyej.widgets.TextProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MyProjectAdapter extends BaseAdapter {

	private CommonActivity mContext;
	private ArrayList<ProjectVo> mList;
	private LayoutInflater mLayoutInflater;
	SharedPreferences sp;
	int screenWidth;
	DisplayImageOptions options1;
	private MyProListView myListView;
	int barWidth ;

	public MyProjectAdapter(CommonActivity context,MyProListView listView,
			ArrayList<ProjectVo> list) {
		mContext = context;
		myListView = listView;
		mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
		sp = CYEJUtils.getShared(mContext);
		// The width is read from shared preferences under "screenwidths", defaulting to 0;
		// barWidth is that width minus 40, so 1080 gives 1040, and it is used only to place the
		// progress label.
		screenWidth = sp.getInt("screenwidths", 0);
		barWidth = screenWidth - 40;
		// The same placeholder image is shown while loading and on failure; images are cached in
		// memory and on disk and decoded as RGB_565.
		options1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.beijingtu)
				.showImageOnFail(R.drawable.beijingtu).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext).writeDebugLogs().build();
		// Configures the process-wide ImageLoader singleton that getView uses to display every row
		// picture.
		ImageLoader.getInstance().init(config);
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
		
		ProjectVo vo = mList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.mypro_item, null);
			holder = new ViewHolder();
			holder.proPic = (ImageView) convertView.findViewById(R.id.itemimag);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.describe = (TextView) convertView
					.findViewById(R.id.describe);
			holder.progressbar = (TextProgressBar) convertView
					.findViewById(R.id.bar);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.time = (TextView) convertView.findViewById(R.id.daytime);
			holder.sellshare = (TextView) convertView
					.findViewById(R.id.sellshare);
			holder.signState = (TextView) convertView.findViewById(R.id.state);
			holder.fundState = (TextView) convertView.findViewById(R.id.state1);
			holder.progressLyt = (LinearLayout) convertView
					.findViewById(R.id.progresstext);

			holder.textprogress = (TextView) convertView
					.findViewById(R.id.textprogress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.proPic.setScaleType(ImageView.ScaleType.FIT_XY);
		// The picture is loaded by URL with the options built in the constructor, so a recycled
		// row shows the placeholder until its own image arrives.
		ImageLoader.getInstance()
				.displayImage(vo.getPicurl(), holder.proPic, options1);
		holder.name.setText(vo.getName());
		holder.describe.setText(vo.getDescribe());
		// 进度条相关属性
		holder.progressbar.setProgress(Integer.parseInt(new DecimalFormat("0")
				.format(Double.parseDouble(vo.getProgress()))));
		// Progress must be a numeric string or parsing throws. The bar gets it rounded by
		// DecimalFormat("0"), which rounds half to even, while the label shows the parsed double,
		// so "62.5" sets the bar to 62 and the label to "62.5%".
		holder.textprogress.setText(Double.parseDouble(vo.getProgress()) + "%");

		// 进度文字跟随进度的位置
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The label's left margin is the filled share of the bar minus one pixel: with barWidth
		// 1040 and progress 62.5, 62.5 × 1040 / 100 − 1 gives 649.
		params.leftMargin = (int) (Double.parseDouble(vo.getProgress()) * barWidth / 100.0 - 1.0);

		holder.progressLyt.setLayoutParams(params);

		// Amounts are shown as given, with the currency sign before them and the "万" unit after.
		holder.money.setText("￥"+vo.getHasAmount()+"万");
		holder.time.setText(vo.getTime() + "天");
		holder.sellshare.setText("￥"+vo.getAllAmount() + "万/占比" + vo.getSharePercent());
		holder.signState.setText(vo.getSignState());
		holder.fundState.setText(vo.getFundState());
		return convertView;
	}

	/**
	 * Caches one row's child views as the row's tag so rebinding skips the findViewById lookups.
	 */
	private static class ViewHolder {

		ImageView proPic;
		TextView name;
		TextView describe;
		TextProgressBar progressbar;
		TextView money;
		TextView time;
		TextView sellshare;
		TextView signState;
		TextView fundState;
		TextView textprogress;
		LinearLayout progressLyt;

	}

}
