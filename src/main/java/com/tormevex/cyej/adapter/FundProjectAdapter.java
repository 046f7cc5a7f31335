/*
 * Shows funding projects as rows with a banner image, name, signing and funding states, and a
 * percentage progress shown three ways. The constructor reads the screen width, builds the image
 * display options and initialises the shared ImageLoader, which must happen before displayImage is
 * called in getView. getView sizes the banner to a fixed aspect ratio from the screen width. It
 * also rounds the project's progress string to a whole number for the text, the ProgressBar and
 * the custom progress layout.
 */
package com.tormevex.cyej.adapter;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.selfview.FundListView;
import com.tormevex.cyej.selfview.mProgressLayout;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.vo.ProjectVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class FundProjectAdapter extends BaseAdapter {

	private CommonActivity mContext;
	private FundListView myListView;
	private ArrayList<ProjectVo> mList;
	private LayoutInflater mLayoutInflater;

	@SuppressWarnings("unused")
	private static final String tag = "FundProjectAdapter";
	int screenWidth;
	private mProgressLayout layout;
	private String format;
	SharedPreferences sp;
	private Drawable drawable;
	/**
	 * Set to the screen width minus 36 pixels.
	 */
	int barWidth;
	/**
	 * Shows bg_small while loading and on failure, caches in memory and on disk, and decodes as
	 * RGB_565 to halve per-pixel memory compared with ARGB_8888.
	 */
	DisplayImageOptions options1;

	private static class ViewHolder {
		ImageView proPic;
		TextView name;
		mProgressLayout layout;
		TextView tv_progress;
		ImageView iv_progress;
		ProgressBar bar;
		TextView signState;
		TextView fundState;
	}

	public FundProjectAdapter(CommonActivity context, FundListView listView,
			ArrayList<ProjectVo> list) {
		mContext = context;
		mList = list;
		myListView = listView;
		sp = CYEJUtils.getShared(mContext);
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 获得进度条图片
		drawable = mContext.getResources().getDrawable(R.drawable.jindutiao);
		// 设置进度条长度,高度
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		// 设置滚动条长度
		barWidth = dm.widthPixels - 36;

		options1 = new DisplayImageOptions.Builder()
		// 加载子项中给定的图片
				.showImageOnLoading(R.drawable.bg_small).showImageOnFail(R.drawable.bg_small).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// 配置全局
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				mContext).writeDebugLogs().build();
		// ImageLoader is a process-wide singleton, and this configures it with debug logging for
		// every later displayImage call.
		ImageLoader.getInstance().init(configuration);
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProjectVo vo = mList.get(position);
		ViewHolder holder;
		// Inflation and all findViewById lookups happen only for new rows. Reused rows take their
		// holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.funding_item, null);
			holder = new ViewHolder();
			holder.proPic = (ImageView) convertView.findViewById(R.id.itemimag);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.layout = (mProgressLayout) convertView
					.findViewById(R.id.rel);
			holder.tv_progress = (TextView) convertView
					.findViewById(R.id.tv_progress);
			holder.iv_progress = (ImageView) convertView
					.findViewById(R.id.iv_progress);
			holder.bar = (ProgressBar) convertView
					.findViewById(R.id.progress_basic);
			holder.signState = (TextView) convertView.findViewById(R.id.state);
			holder.fundState = (TextView) convertView.findViewById(R.id.state1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// ----------动态获取ImageView的宽度和高度,然后让图片达到适配-------
		ViewGroup.LayoutParams layoutParams = holder.proPic.getLayoutParams();
		holder.proPic.setAdjustViewBounds(true);
		holder.proPic.setScaleType(ImageView.ScaleType.FIT_XY);
		// The banner height is recomputed from the screen width on every bind, and FIT_XY
		// stretches the image to fill that box.
		layoutParams.height = getimageViewheigth();// 高度
		holder.proPic.setLayoutParams(layoutParams);
		ImageLoader.getInstance().displayImage(vo.getPicurl(), holder.proPic,options1);
		holder.name.setText(vo.getName());//项目描述
		holder.signState.setText(vo.getSignState());//签约状态
		holder.fundState.setText(vo.getFundState());//融资状态

		// 设置滚动的最大值
		holder.layout.setMax(100);
		// The progress string is parsed as a double and rounded with DecimalFormat("0"), so "45.6"
		// becomes "46" and is shown as "46%". A non-numeric value makes parseDouble throw.
		holder.tv_progress.setText(new StringBuilder()
				.append(Integer.parseInt(new DecimalFormat("0")
						.format(Double.parseDouble(vo.getProgress()))))
				.append("%").toString());
		holder.bar.setProgress(Integer.parseInt(new DecimalFormat("0")
				.format(Double.parseDouble(vo.getProgress()))));
		holder.iv_progress.setImageDrawable(mContext.getResources()
				.getDrawable(R.drawable.progress_point_pic));
		// 设置进度
		holder.layout.setProgress(Integer.parseInt(new DecimalFormat("0")
				.format(Double.parseDouble(vo.getProgress()))));
		return convertView;
	}
    //返回图片的高度
	private int getimageViewheigth() {

		// 获取当前屏幕的宽和高,分别取出屏幕的宽,高
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For a 1080-pixel-wide screen, displaywidth is 1079. Then 1079 * 192 / 559 gives 370 in
		// integer division, and minus 1 gives a height of 369.
		int displaywidth = dm.widthPixels - 1;// 屏幕宽度
		// 按559:192的宽高比计算
		int imageheigth = displaywidth * 192 / 559 - 1;// 图片的高度

		return imageheigth;
	}

}
