/*
 * Binds a list of ProjectVo projects to hasinvest_item rows. Each row shows a picture, name,
 * description, a progress bar with a floating percentage label, amounts, days and state. The
 * constructor reads the saved screen width to size the progress track and builds the Universal
 * Image Loader display options. getView reuses a ViewHolder per row and fills every field from the
 * item at that position.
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
public class HasInvestAdapter extends BaseAdapter {
	private ArrayList<ProjectVo> mList;
	private CommonActivity mContext;

	private LayoutInflater mLayoutInflater;

	private MyProListView myListView;

	SharedPreferences sp;
	int screenWidth;
	int barWidth;// 进度条的宽度.
	
	DisplayImageOptions options1;
	

	public HasInvestAdapter(CommonActivity context, MyProListView listView,ArrayList<ProjectVo> list) {
		this.mContext = context;
		this.myListView = listView;
		mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
		sp = CYEJUtils.getShared(mContext);
		// Reads the width saved under "screenwidths". If none was saved the value is 0, so
		// barWidth becomes -40 and the label margins computed in getView go negative.
		screenWidth = sp.getInt("screenwidths", 0);
		// 进度条宽度，减去左右各20的间距
		barWidth = screenWidth - 40;
		
		// beijingtu is shown both while loading and on failure. RGB_565 stores 2 bytes per pixel
		// with no alpha, half the memory of ARGB_8888.
		options1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.beijingtu) // resource or drawable
				.showImageOnFail(R.drawable.beijingtu) // resource or drawable
				.cacheInMemory(true)//在内存缓存
				.cacheOnDisk(true)// 在磁盘缓存
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		// Initializes the process-wide ImageLoader singleton with debug logging; displayImage in
		// getView depends on it being initialized before the first row is drawn.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				mContext).writeDebugLogs().build();
		ImageLoader.getInstance().init(configuration);
		
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProjectVo vo = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent ignores the layout params on the XML root, which is why
			// InflateParams is suppressed on the class.
			convertView = mLayoutInflater.inflate(R.layout.hasinvest_item,	null);
			holder = new ViewHolder();
			holder.proPic = (ImageView) convertView.findViewById(R.id.itemimag);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.describe = (TextView) convertView.findViewById(R.id.describe);
			holder.progressbar = (TextProgressBar) convertView.findViewById(R.id.bar);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.time = (TextView) convertView.findViewById(R.id.daytime);
			holder.sellshare = (TextView) convertView.findViewById(R.id.sellshare);
			holder.investcount = (TextView) convertView.findViewById(R.id.investcount);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.progressLyt = (LinearLayout) convertView.findViewById(R.id.progresstext);
			holder.textprogress = (TextView) convertView.findViewById(R.id.textprogress);
			convertView.setTag(holder);
		} else {
			holder = ((ViewHolder) convertView.getTag());
		}
		// 图片拉伸填满图片框
		holder.proPic.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// Loads asynchronously into proPic with options1, so a recycled row shows the loading
		// placeholder until the new picture arrives.
		ImageLoader.getInstance().displayImage(vo.getPicurl(),
				holder.proPic, options1);
		holder.name.setText(vo.getName());
		holder.describe.setText(vo.getDescribe());
		DecimalFormat df = new DecimalFormat("0");
		// getProgress must be a numeric string, or parseDouble throws NumberFormatException. The
		// "0" pattern rounds to a whole number (half-even by default), so "45.6" becomes "46" and
		// the bar is set to 46.
		holder.progressbar.setProgress(Integer.parseInt(df.format(Double
				.parseDouble(vo.getProgress()))));
		// The label shows the unrounded double, so a progress of "46" is displayed as "46.0%".
		holder.textprogress.setText(Double.parseDouble(vo.getProgress()) + "%");
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Puts the label's left edge at the progress point on the track. On a 720-pixel screen
		// barWidth is 680, so 50% gives 50 * 680 / 100 - 1 = 339.
		params.leftMargin=(int) (Double.parseDouble(vo.getProgress())*barWidth/100 - 1);
		holder.progressLyt.setLayoutParams(params);
		holder.money.setText("￥" + vo.getHasAmount() + "万");
		holder.time.setText(vo.getTime() + "天");
		// Joins the total amount with the share percentage in one line, using the same ￥ prefix
		// and 万 suffix as money.
		holder.sellshare.setText("￥" + vo.getAllAmount() + "万"+ "/占比"+vo.getSharePercent());
		holder.investcount.setText(vo.getInvestcount() + "万");
		holder.state.setText(vo.getInveststate());
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		TextView describe;
		TextView investcount;
		TextView time;
		LinearLayout progressLyt;
		TextView sellshare;
		TextView state;
		TextView textprogress;
		ImageView proPic;
		TextView money;
		TextProgressBar progressbar;
	}
	

}
