/*
 * Shows a list of AnswerVo entries, each a question with the asker's picture, name, time and text,
 * plus an answer block. getView reuses rows through a ViewHolder kept in the view tag and loads
 * both pictures with the shared Universal Image Loader instance. It shows the answer block only
 * when the answer is complete. The constructor initializes that shared loader and builds the
 * display options every image request uses.
 */
package com.tormevex.cyej.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.selfview.MyListView;
import com.tormevex.cyej.vo.AnswerVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class AnswerAdapter extends BaseAdapter {
	private CommonActivity mContext;
	private ArrayList<AnswerVo> mList;
	private LayoutInflater mLayoutInflater;

	private MyListView mListView;
    /**
     * Target decode size, 80 by 80, used only by loadimage.
     */
    ImageSize mImageSize = new ImageSize(80, 80);
    /**
     * Shared by both pictures in every row: cyej_logo1 stands in while loading and after a
     * failure, and results are cached in memory and on disk.
     */
    DisplayImageOptions options;

	@SuppressWarnings("deprecation")
	public AnswerAdapter(CommonActivity context, MyListView listview,
			ArrayList<AnswerVo> list) {
		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
		mListView = listview;
        // Sets up the global ImageLoader each time an adapter is built, with debug logging turned
        // on.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                mContext).writeDebugLogs().build();// 单例ImageLoader
        ImageLoader.getInstance().init(config);
        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, so a 100 by 100 picture takes
        // 20,000 bytes instead of 40,000, at the cost of transparency.
        options = new DisplayImageOptions.Builder()
                // 设置图片在加载期间的显示
                .showImageOnLoading(R.drawable.cyej_logo1)
                // 设置图片在加载失败时的显示
                .showImageOnFail(R.drawable.cyej_logo1)
                // 设置图片能在内存和硬盘缓存。以便快速载入。
                .cacheInMemory(true).cacheOnDisk(true)
                // 设置图片位图在内存中的解码配置，默认为Bitmap.Config.ARGB_8888
                .bitmapConfig(Bitmap.Config.RGB_565).build();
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
		AnswerVo vo = mList.get(position);
		ViewHolder holder;
		// Inflate and look up child views only for new rows; recycled rows carry their ViewHolder
		// in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.answer_iten, null);
			holder.quizzerPic = (ImageView) convertView
					.findViewById(R.id.headpic);
			holder.quizzerName = (TextView) convertView.findViewById(R.id.name);
			holder.quizzerTime = (TextView) convertView.findViewById(R.id.time);
			holder.quizzerContent = (TextView) convertView
					.findViewById(R.id.conment);
			holder.answerPic = (ImageView) convertView
					.findViewById(R.id.headpic1);
			holder.answerer = (TextView) convertView.findViewById(R.id.name1);
			holder.answerTime = (TextView) convertView.findViewById(R.id.time1);
			holder.answerContent = (TextView) convertView
					.findViewById(R.id.conment1);
			holder.answerrlyt = (RelativeLayout) convertView.findViewById(R.id.answerrlyt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// FIT_XY stretches the picture to the view's bounds, ignoring its aspect ratio.
		holder.quizzerPic.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageLoader.getInstance().displayImage(vo.getQuizzerPic(), holder.quizzerPic, options);

		holder.quizzerName.setText(vo.getQuizzerName());
		holder.quizzerTime.setText(vo.getQuizzerTime());
		holder.quizzerContent.setText(vo.getQuizzerContent());
		// The answer block needs all four of answer text, answerer, picture URL and time to be
		// non-empty; if any one is null or empty, e.g. an answer with text but no time, the whole
		// block is hidden.
		if(vo.getAnswerContent()!=null && !TextUtils.isEmpty(vo.getAnswerContent()) &&
				vo.getAnswerer()!=null && !TextUtils.isEmpty(vo.getAnswerer()) &&
				vo.getAnswerPic()!=null && !TextUtils.isEmpty(vo.getAnswerPic())&&
				vo.getAnswerTime()!=null && !TextUtils.isEmpty(vo.getAnswerTime())){
			holder.answerrlyt.setVisibility(View.VISIBLE);
			holder.answerPic.setScaleType(ImageView.ScaleType.FIT_XY);
	        ImageLoader.getInstance().displayImage(vo.getAnswerPic(), holder.answerPic, options);
			holder.answerer.setText(vo.getAnswerer());
			holder.answerContent.setText(vo.getAnswerContent());
			holder.answerTime.setText(vo.getAnswerTime());
		}else{
			// Hiding explicitly matters because a recycled row may still show the previous item's
			// answer.
			holder.answerrlyt.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	private static class ViewHolder {
		ImageView quizzerPic;
		TextView quizzerName;
		TextView quizzerTime;
		TextView quizzerContent;
		ImageView answerPic;
		TextView answerer;
		TextView answerTime;
		TextView answerContent;
		RelativeLayout answerrlyt;
	}

	/**
	 * Decodes the image at mImageSize and sets it on the given view when loading completes;
	 * nothing is set if loading fails.
	 */
	private void loadimage(String url, final ImageView imageView) {
		ImageLoader.getInstance().loadImage(url, mImageSize, options,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						imageView.setImageBitmap(loadedImage);
					}

				});
	}
}
