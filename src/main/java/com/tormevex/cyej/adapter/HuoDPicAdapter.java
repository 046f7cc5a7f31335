/*
 * Lays out activity images three per row. getCount rounds list.size() / 3 up, and row n shows
 * items 3n, 3n+1 and 3n+2, hiding the second and third slots past the end of the list. Each slot
 * first looks up its URL in MyApplication's picture cache and otherwise starts a DownloadHuoDImage
 * task for that ImageView. Tapping an image opens WebViewActivity on the item's link. The Params,
 * Params[] and Bitmap fields are shared across every getView call and overwritten each time rather
 * than kept per row.
 */
package com.tormevex.cyej.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.WebViewActivity;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.task.DownloadHuoDImage;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.HuoDVO;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/****
 * 
 * @Description：活动图片适配器，每行显示三张图片
 * 
 */
public class HuoDPicAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	/**
	 * Static, so all adapter instances share one pool of three worker threads.
	 */
	static final ExecutorService imgpool = Executors.newFixedThreadPool(3);
	CommonActivity context;
	ArrayList<HuoDVO> list;
	AdapterObject ao;
	Bitmap bitmap;
	Bitmap bitmap1;
	Bitmap bitmap2;
	Params[] params;
	Params[] params1;
	Params[] params2;
	Params param;
	Params param1;
	Params param2;
	MyApplication myapplication;

	public HuoDPicAdapter(CommonActivity context, ArrayList<HuoDVO> list) {
		this.context = context;
		this.list = list;
		params = new Params[1];
		params1 = new Params[1];
		params2 = new Params[1];
		param = new Params();
		param1 = new Params();
		param2 = new Params();
		mInflater = LayoutInflater.from(context);
		myapplication = MyApplication.getInstance();
	}

	@Override
	public int getCount() {
		// For example, 7 items give 7 / 3 + 1 = 3 rows, 6 items give 2, and an empty list gives 0.
		if (list.size() % 3 == 0) {
			return list.size() / 3;
		} else {
			return list.size() / 3 + 1;
		}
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
		if (view == null) {
			ao = new AdapterObject();
			view = mInflater.inflate(R.layout.huodpic_item, null);
			ao.img1 = (ImageView) view.findViewById(R.id.img1);
			ao.img2 = (ImageView) view.findViewById(R.id.img2);
			ao.img3 = (ImageView) view.findViewById(R.id.img3);
			view.setTag(ao);
		} else {
			ao = (AdapterObject) view.getTag();
		}

		// The first slot has no bounds check because getCount ensures that 3 * position <
		// list.size() for every valid row.
		param.setUrl(list.get(position * 3).getImagepath());
		param.setRequestType("get");
		params[0] = param;
		// The cache is keyed by image URL; on a hit the bitmap is set directly and no download
		// starts.
		bitmap = myapplication.getDownloadpicToDownloadpicCache(param.getUrl());
		if (bitmap == null) {
			// On a miss, the download task receives the target ImageView and the URL so that it
			// can fill that view.
			Thread t = new Thread(new DownloadHuoDImage(params, context,
					ao.img1, false, param.getUrl()));
			t.start();
			imgpool.execute(t);
		} else {
			ao.img1.setImageBitmap(bitmap);
		}

		// The HuoDVO stored as the tag is what the click listener reads, so the listener follows
		// whatever item the recycled view currently shows.
		ao.img1.setTag(list.get(position * 3));
		ao.img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HuoDVO hdvo = (HuoDVO) v.getTag();
				if (hdvo != null) {
					Intent intent = new Intent(context,WebViewActivity.class);
					// The page address is URLHead.urlhead joined with the item's relative url; the
					// title extra is fixed, and description carries getZhuti().
					intent.putExtra("url", URLHead.urlhead + hdvo.getUrl());
					intent.putExtra("title", "活动详情");
					intent.putExtra("description", hdvo.getZhuti());
					context.startActivity(intent);
				}
			}
		});

		// With 7 items, row 2 covers only index 6: since 7 < 7 fails, the second and third slots
		// are hidden.
		if ((position * 3 + 1) < list.size()) {
			// Made visible again because a recycled row may have been the short last row with this
			// slot hidden.
			ao.img2.setVisibility(View.VISIBLE);
			param1.setUrl(list.get(position * 3 + 1).getImagepath());
			param1.setRequestType("get");
			params1[0] = param1;
			bitmap1 = myapplication.getDownloadpicToDownloadpicCache(param1
					.getUrl());
			if (bitmap1 == null) {
				Thread t1 = new Thread(new DownloadHuoDImage(params1, context,
						ao.img2, false, param1.getUrl()));
				t1.start();
				imgpool.execute(t1);
			} else {
				ao.img2.setImageBitmap(bitmap1);
			}

			ao.img2.setTag(list.get(position * 3 + 1));
			ao.img2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HuoDVO hdvo = (HuoDVO) v.getTag();
					if (hdvo != null) {
						Intent intent = new Intent(context,
								WebViewActivity.class);
						intent.putExtra("url", URLHead.urlhead + hdvo.getUrl());
						intent.putExtra("title", "活动详情");
						intent.putExtra("description", hdvo.getZhuti());
						context.startActivity(intent);
					}
				}
			});
		} else {
			ao.img2.setVisibility(View.GONE);
		}

		// Same handling as the second slot, for index 3n+2.
		if ((position * 3 + 2) < list.size()) {
			ao.img3.setVisibility(View.VISIBLE);
			param2.setUrl(list.get(position * 3 + 2).getImagepath());
			param2.setRequestType("get");
			params2[0] = param2;
			bitmap2 = myapplication.getDownloadpicToDownloadpicCache(param2
					.getUrl());
			if (bitmap2 == null) {
				Thread t2 = new Thread(new DownloadHuoDImage(params2, context,
						ao.img3, false, param2.getUrl()));
				t2.start();
				imgpool.execute(t2);
			} else {
				ao.img3.setImageBitmap(bitmap2);
			}

			ao.img3.setTag(list.get(position * 3 + 2));
			ao.img3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HuoDVO hdvo = (HuoDVO) v.getTag();
					if (hdvo != null) {
						Intent intent = new Intent(context,
								WebViewActivity.class);
						intent.putExtra("url", URLHead.urlhead + hdvo.getUrl());
						intent.putExtra("title", "活动详情");
						intent.putExtra("description", hdvo.getZhuti());
						context.startActivity(intent);
					}
				}
			});

		} else {
			ao.img3.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Holds the three ImageViews of one row and is kept as the row view's tag.
	 */
	class AdapterObject {
		private ImageView img1;
		private ImageView img2;
		private ImageView img3;

		public ImageView getImg1() {
			return img1;
		}

		public void setImg1(ImageView img1) {
			this.img1 = img1;
		}

		public ImageView getImg2() {
			return img2;
		}

		public void setImg2(ImageView img2) {
			this.img2 = img2;
		}

		public ImageView getImg3() {
			return img3;
		}

		public void setImg3(ImageView img3) {
			this.img3 = img3;
		}
	}

}
