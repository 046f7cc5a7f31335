package com.tormevex.cyej.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tormevex.cyej.R;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.task.DownloadHeadpics;
import com.tormevex.cyej.task.DownloadServiceAdvImage;
import com.tormevex.cyej.vo.ServiceVO;
import com.tormevex.cyej.vo.TransObject;

import java.util.HashMap;

/**
 * The application: it keeps the in-memory caches that the screens share, of downloaded pictures,
 * profile photos, service icons, product texts and unsent chat drafts.
 */
public class MyApplication extends Application {

	private static MyApplication sInstance;
	/** The picture being uploaded. */
	public static Bitmap tempBitmap;

	private ImageGetterCache mDownloadpicCache = new ImageGetterCache();
	private HeadpicGetterCache mHeadpicCache = new HeadpicGetterCache();
	private AdvGetterCache mFuwuImCache = new AdvGetterCache();
	private ProductStringCache mProductCache = new ProductStringCache();
	private HashMap<String, String> mWhisperCache = new HashMap<String, String>();

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	public static MyApplication getInstance() {
		return sInstance;
	}

	public Bitmap getDownloadpicToDownloadpicCache(String key) {
		return mDownloadpicCache.getBitmapFromCache(key);
	}

	public void setDownloadpicToDownloadpicCache(String key, Bitmap bitmap) {
		mDownloadpicCache.putBitmap(key, bitmap);
	}

	public void setHeadpicToHeadpicCache(String fk, Drawable drawable) {
		mHeadpicCache.putBitmap(fk, drawable);
	}

	/**
	 * The profile photo of to from memory or from the saved file; when neither has it, null is
	 * returned and the photo is downloaded into the cache for the next call.
	 */
	public Drawable getHeadpicFromHeadpicCache(TransObject to, Context context) {
		if (to == null || TextUtils.isEmpty(to.getFk())) {
			return null;
		}
		Drawable drawable = mHeadpicCache.getBitmapFromCache(to.getFk());
		if (drawable != null || TextUtils.isEmpty(to.getPicPath())) {
			return drawable;
		}
		BitmapDrawable saved = ImageUtil.getImageDrawable("headpic", to.getPicPath(), context);
		if (saved != null) {
			drawable = ImageUtil.getHeadpic(context, saved, to.getType(), to.getState());
			mHeadpicCache.putBitmap(to.getFk(), drawable);
			return drawable;
		}
		Params params = new Params();
		params.setUrl(ConstantData.PROFILE_PHOTO_URL + to.getPicPath());
		params.setRequestType("get");
		new Thread(new DownloadHeadpics(new Params[] { params }, to, context)).start();
		return null;
	}

	/**
	 * The icon of a service tile from memory or from the saved file. Otherwise null is returned,
	 * and the icon is downloaded and handed to callback on this thread. A tile without an icon
	 * gets the default one.
	 */
	public Drawable getFuwuImCache(ServiceVO vo, Context context, final ImageCallback callback) {
		final String key = vo.getAid();
		Drawable drawable = mFuwuImCache.getBitmapFromCache(key);
		if (drawable != null) {
			return drawable;
		}
		String icon = vo.getImgpath();
		drawable = ImageUtil.getImageDrawable("adv", key, context);
		if (drawable == null && TextUtils.isEmpty(icon)) {
			drawable = context.getResources().getDrawable(R.drawable.fwmrtb);
		}
		if (drawable != null) {
			mFuwuImCache.putBitmap(key, drawable);
			return drawable;
		}
		final String url = icon.startsWith("http") ? icon : URLHead.imagepathhead + "weibo/" + icon;
		Params params = new Params();
		params.setUrl(url);
		params.setRequestType("get");
		new Thread(new DownloadServiceAdvImage(new Params[] { params }, url, vo.getName(), key, context, new ImageCallback() {
			@Override
			public void refresh(String k, Drawable d) {
				mFuwuImCache.putBitmap(key, d);
				callback.refresh(url, d);
			}
		})).start();
		return null;
	}

	public void setStringToProduct(String fk, String info) {
		mProductCache.putString(fk, info);
	}

	/**
	 * The unsent text of a chat, by userid + partner.
	 */
	public String getWhispercache(String key) {
		return mWhisperCache.get(key);
	}

	public void setWhispercache(String key, String content) {
		mWhisperCache.put(key, content);
	}

	public void deleteWhispercache(String key) {
		mWhisperCache.remove(key);
	}
}
