/*
 * Shares blogs and web pages to WeChat as web-page messages with a small thumbnail. The
 * constructor registers the app with the SDK. Each share runs on a new thread and returns early
 * for missing input, or when the timeline scene is asked for but the installed WeChat is too old.
 * Otherwise it builds thumbnail bytes and sends the request. A blog's thumbnail comes from the
 * app's blog image loaders, with the app logo as fallback; either is scaled to 80 by 80 and
 * PNG-encoded.
 */
package com.tormevex.cyej.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.Main;
import com.tormevex.cyej.R;
import com.tormevex.cyej.vo.BlogVO;
import com.tormevex.cyej.vo.ImageItem;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class ShareWeiXinUtils {

	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final float THUMB_SIZE = 80;
	/**
	 * Compared with getWXAppSupportAPI to decide whether the timeline scene is available.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private Context mContext;
	private IWXAPI mIWXAPI;

	public ShareWeiXinUtils(Context context) {
		mContext = context;
		regToWx();
	}

	private void regToWx() {
		mIWXAPI = WXAPIFactory.createWXAPI(mContext, WX_APP_ID, true);
		mIWXAPI.registerApp(WX_APP_ID);
	}

	/**
	 * 分享博客到微信
	 * 
	 * @param scene
	 * @param blogVO
	 */
	public void blogShare(final int scene, final BlogVO blogVO) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (blogVO == null || (SendMessageToWX.Req.WXSceneTimeline == scene && isTimelineSupported() != true)) {
					return;
				}
				Bitmap bitmap = getBlogThumbBmp(blogVO);
				byte[] thumbData;
				if (bitmap != null) {
					// The blog bitmap may live in a loader cache, so it is not recycled; the logo
					// below was decoded just for this share and is.
					thumbData = getThumbData(bitmap, false);
				} else {
					bitmap = ImageUtil.readDefaultBitmap(mContext, R.drawable.cyej_logo1);
					thumbData = getThumbData(bitmap, true);
				}
				share(scene, blogVO.getContent(), thumbData, String.format(ConstantData.BLOG_SHARE_URL, blogVO.getRid()));
			}
		}).start();
	}

	/**
	 * 分享网页到微信
	 * 
	 * @param scene
	 * @param title
	 * @param url
	 */
	public void webShare(final int scene, final String title, final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)
						|| (SendMessageToWX.Req.WXSceneTimeline == scene && isTimelineSupported() != true)) {
					return;
				}
				Bitmap bitmap = ImageUtil.readDefaultBitmap(mContext, R.drawable.cyej_logo1);
				byte[] thumbData = getThumbData(bitmap, true);
				share(scene, title, thumbData, url);
			}
		}).start();
	}

	protected void share(int scene, String text, byte[] thumbData, String url) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// Title and description get the same text, cut to its first 100 characters.
		if (text.length() > 100) {
			text = text.substring(0, 100);
		}
		msg.title = text;
		msg.description = text;
		msg.thumbData = thumbData;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		mIWXAPI.sendReq(req);
	}

	protected boolean isTimelineSupported() {
		boolean isSupported = mIWXAPI.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
		// Called from the share thread, so the toast is posted to the UI thread; mContext must be
		// a CommonActivity for this cast.
		if (isSupported == false) {
			((CommonActivity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ImeUtil.showToast((CommonActivity) mContext, "当前微信版本不支持分享到朋友圈", 2000);
				}
			});
		}
		return isSupported;
	}

	/**
	 * 获取blog的缩略图
	 * 
	 * @param blogVO
	 * @return
	 */
	public Bitmap getBlogThumbBmp(BlogVO blogVO) {
		Bitmap bitmap = null;
		try {
			// Only blogs whose imagestatus is "1" get a thumbnail, taken from the first image.
			if (blogVO.getImagestatus().equals("1")) {
				if (blogVO.getImagePaths() != null && blogVO.getImagePaths().size() > 0) {
					ImageItem imageItem = (ImageItem) blogVO.getImagePaths().get(0);
					if (imageItem != null) {
						String thumbName = imageItem.getThumbnailName();
						String key = imageItem.getThumbnailPath();
						String url = imageItem.getThumbnailUrl();
						if (TextUtils.isEmpty(key)) {
							// Falls back to the file name without its extension, e.g. "a.jpg"
							// gives "a"; a name with no dot makes substring throw, caught below,
							// giving null.
							key = thumbName.substring(0, thumbName.lastIndexOf("."));
						}
						if (!TextUtils.isEmpty(key)) {
							// Tries the hall loader's memory, the blog loader's memory, then the
							// hall loader's file, and downloads last; without a hall loader there
							// is no thumbnail.
							if (Main.sBlogHallImageLoader != null) {
								bitmap = Main.sBlogHallImageLoader.getBitmapFromCache(key);
								if (bitmap == null && Main.sBlogImageLoader != null) {
									bitmap = Main.sBlogImageLoader.getBitmapFromCache(key);
								}
								if (bitmap == null) {
									bitmap = Main.sBlogHallImageLoader.getBitmapFromFile(key, url, 80, 80);
								}
								if (bitmap == null && !TextUtils.isEmpty(url)) {
									bitmap = Main.sBlogHallImageLoader.downloadImage(thumbName, url, 80, 80);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	protected byte[] getThumbData(Bitmap imgBitmap, boolean needRecycle) {
		byte[] thumbData;
		if (imgBitmap == null) {
			thumbData = null;
		} else {
			Bitmap thumbBmp = createScaledBitmap(imgBitmap);
			// 缩放失败或未生成新图时直接使用原图
			if (thumbBmp != null && thumbBmp != imgBitmap) {
				if (needRecycle) {
					imgBitmap.recycle();
				}
				thumbData = bmpToByteArray(thumbBmp, true);
			} else {
				thumbData = bmpToByteArray(imgBitmap, needRecycle);
			}
		}
		return thumbData;
	}

	private Bitmap createScaledBitmap(Bitmap imgBitmap) {
		// Each axis is scaled on its own, so aspect ratio is not kept: 160 by 40 gives factors 0.5
		// and 2.0 and an 80 by 80 result.
		float scaleWidth = THUMB_SIZE / imgBitmap.getWidth();
		float scaleHeight = THUMB_SIZE / imgBitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		try {
			// On failure the original comes back, which getThumbData detects by identity.
			imgBitmap = Bitmap.createBitmap(imgBitmap, 0, 0, imgBitmap.getWidth(), imgBitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imgBitmap;
	}

	protected byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling before toByteArray works because the encoded bytes are already in the stream.
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
