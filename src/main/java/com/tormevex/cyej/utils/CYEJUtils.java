package com.tormevex.cyej.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormevex.cyej.Main;
import com.tormevex.cyej.R;
import com.tormevex.cyej.vo.TransObject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's shared state and small helpers. The user fields mirror the SharedPreferences "info"
 * and are reloaded by MyInfo; userid "1" is the guest.
 */
public class CYEJUtils {

	// 用户信息
	public static String userid = "1";
	public static String userstate = "";
	public static String checkstatus = "";
	public static String checkUserId = "";
	public static String shid = "1";
	public static String shanghuiName = "";
	/** The reply of getQuanxian.do as kept under "rights"; see ImeUtil.isAuthorize. */
	public static String rights = "";
	public static SharedPreferences sp;

	// 评论与转发数，由 ParserBlogXML 写入
	public static String commentCount = "0";
	public static String trunCount = "0";
	public static String thatComNum = "0";
	public static String thatRelNum = "0";

	public static boolean cardUpdate = false;
	public static boolean mTag = false;
	/** True once the user chose the speaker for voice messages. */
	public static boolean speak = false;
	/** Page size of the local lists. */
	public static int userCount = 20;
	public static int sTitleHeight = 0;
	public static int height = 0;
	public static int width = 0;
	public static int[] location = new int[2];
	public static String videoUrl = "";
	public static final String AUDIO_PATH = Environment.getExternalStorageDirectory() + "/cyej/audio/";
	public static HashMap<String, ArrayList<String>> labelMap = new HashMap<String, ArrayList<String>>();
	public static HashMap<String, Bitmap> appMap = new HashMap<String, Bitmap>();

	// 广播
	private static final String ACTION = "com.tormevex.cyej.";
	public static final String loginTag = ACTION + "loginTag";
	public static final String exitTag = ACTION + "exitTag";
	public static final String huoDTag = ACTION + "huoDTag";
	public static final String editCardTag = ACTION + "editCardTag";
	public static final String updateProfilePhoto = ACTION + "updateProfilePhoto";
	public static final String switchShangHuiTag = ACTION + "switchShangHuiTag";
	public static final String microblogTag = ACTION + "microblogTag";
	public static final String microTag = ACTION + "microTag";
	public static final String sendWeiboTag = ACTION + "sendWeiboTag";
	public static final String microHiddenTag = ACTION + "microHiddenTag";
	public static final String microShowTag = ACTION + "microShowTag";
	public static final String microAdvTag = ACTION + "microAdvTag";
	public static final String microUpdateCountTag = ACTION + "microUpdateCountTag";
	public static final String showBlogMsgTag = ACTION + "showBlogMsgTag";
	public static final String clearMsgTipsTag = ACTION + "clearMsgTipsTag";
	public static final String clearTalkMsgTipsTag = ACTION + "clearTalkMsgTipsTag";
	public static final String investSuccess = ACTION + "investSuccess";
	public static final String positionTag = ACTION + "positionTag";
	public static final String sendSmsTag = ACTION + "sendSmsTag";
	public static final String entercollect = ACTION + "entercollect";
	public static final String renmainumber = ACTION + "renmainumber";
	public static final String messagetalkTag = ACTION + "messagetalkTag";
	public static final String messagelogTag = ACTION + "messagelogTag";
	public static final String sendmessagelogTag = ACTION + "sendmessagelogTag";
	public static final String exitChatGroupTag = ACTION + "exitChatGroupTag";
	public static final String audioStartTag = ACTION + "audioStartTag";
	public static final String audioStopTag = ACTION + "audioStopTag";
	public static final String audioBackTag = ACTION + "audioBackTag";
	public static final String recordStopTag = ACTION + "recordStopTag";
	public static final String msgBackTag = ACTION + "msgBackTag";
	public static final String picTag = ACTION + "picTag";
	public static final String sendTag = ACTION + "sendTag";
	public static final String imgCheckedTag = ACTION + "imgCheckedTag";
	public static final String imgDelPreviewTag = ACTION + "imgDelPreviewTag";
	public static final String imgDelTag = ACTION + "imgDelTag";
	public static final String refreshCardCallStateTag = ACTION + "refreshCardCallStateTag";
	public static final String scoreShopExchangedGoodsTag = ACTION + "scoreShopExchangedGoodsTag";
	/** The "info" extra of sendTag. */
	public static final String sendSucess = "sendSucess";
	public static final String sendError = "sendError";
	/** Tag of a blog or message that is no longer being sent. */
	public static final String finishTag = "finish";

	private static final Object LOCK = new Object();
	private static final Pattern WEB_LINK = Pattern.compile("(https?://|www\\.)[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");
	private static final Pattern IMG_TAG = Pattern.compile("<img[^>]*?src=[\"']?([^\"'>]+)[\"']?[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private static final String[] MONTH = { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月" };

	/**
	 * The preferences "info"; also kept in sp for the parsers.
	 */
	public static SharedPreferences getShared(Context context) {
		sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		return sp;
	}

	/**
	 * Loads the logged-in user's state from "info" into the static fields.
	 */
	public static void MyInfo(Context context) {
		SharedPreferences shared = getShared(context);
		userid = shared.getString("userid", "1");
		userstate = shared.getString("state", "");
		checkstatus = shared.getString("checkstatus", "");
		shid = shared.getString(ConstantData.SH_ID_SP, "1");
		shanghuiName = shared.getString(ConstantData.SH_NAME_SP, "");
		rights = shared.getString("rights", "");
	}

	/**
	 * The chosen chamber, "1" (the platform) until one is chosen.
	 */
	public static String getCurrentShangHuiId(Context context) {
		return getShared(context).getString(ConstantData.SH_ID_SP, "1");
	}

	/**
	 * Reloads rights from the last getQuanxian.do reply.
	 */
	public static void getUserRights(Context context) {
		rights = getShared(context).getString("rights", "");
	}

	public static boolean isGuided(Context context, String name) {
		return context.getSharedPreferences(ConstantData.GUIDE_SP, Context.MODE_PRIVATE).getBoolean(name, false);
	}

	public static void setGuideState(Context context, String name) {
		context.getSharedPreferences(ConstantData.GUIDE_SP, Context.MODE_PRIVATE).edit().putBoolean(name, true).commit();
	}

	/**
	 * Shows the cached profile photo of to, or the default one while Main's loader fetches it.
	 */
	public static void setProfilePhoto(Context context, ImageView imageView, TransObject to) {
		imageView.setImageResource(R.drawable.people_icon);
		String key = to == null ? null : to.getPicPath();
		imageView.setTag(key == null ? "" : key);
		ProfilePhotoImageLoader loader = Main.sProfilePhotoImageLoader;
		if (TextUtils.isEmpty(key) || loader == null) {
			return;
		}
		Bitmap bitmap = loader.getBitmapFromCache(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			loader.loadImage(imageView, key, to);
		}
	}

	/**
	 * List form: the photo is looked up by the view's tag, and fetched only while isLoad is true
	 * (the list is not flinging).
	 */
	public static void setProfilePhoto(Context context, AbsListView listView, ImageView imageView, TransObject to, boolean isLoad) {
		setProfilePhoto1(context, listView, imageView, to, isLoad, to == null ? null : to.getPicPath());
	}

	/**
	 * As setProfilePhoto, for the photo file pic instead of to's own.
	 */
	public static void setProfilePhoto1(Context context, AbsListView listView, ImageView imageView, TransObject to, boolean isLoad, String pic) {
		imageView.setImageResource(R.drawable.people_icon);
		imageView.setTag(pic == null ? "" : pic);
		ProfilePhotoImageLoader loader = Main.sProfilePhotoImageLoader;
		if (TextUtils.isEmpty(pic) || loader == null) {
			return;
		}
		Bitmap bitmap = loader.getBitmapFromCache(pic);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (isLoad) {
			TransObject photo = new TransObject();
			photo.setPicPath(pic);
			photo.setType(to == null ? null : to.getType());
			loader.loadImage(listView, pic, photo);
		}
	}

	/**
	 * Turns the emoji pictures of web clients, &lt;img src=".../名称.gif"&gt;, into the "/名称"
	 * codes that SmileyParser shows; other text is kept.
	 */
	public static String imageReplace(String text) {
		if (text == null) {
			return "";
		}
		Matcher m = IMG_TAG.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String src = m.group(1);
			String name = src.substring(src.lastIndexOf('/') + 1);
			if (name.lastIndexOf('.') > 0) {
				name = name.substring(0, name.lastIndexOf('.'));
			}
			String code = "/" + name;
			boolean known = false;
			for (String s : URLHead.IMGS_NAME) {
				if (s.equals(code)) {
					known = true;
					break;
				}
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(known ? code : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Colours the leading "(n)" count of a conversation name red.
	 */
	public static SpannableStringBuilder colorReplace(String text) {
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		int end = text.indexOf(')');
		if (text.startsWith("(") && end > 0) {
			style.setSpan(new ForegroundColorSpan(Color.RED), 0, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return style;
	}

	/**
	 * The text with its emoji codes shown as pictures.
	 */
	public static CharSequence resolveContent(Context context, SmileyParser parser, String content) {
		return parser.replace(content == null ? "" : content);
	}

	public static ArrayList<String> getWebLinks(String content) {
		ArrayList<String> links = new ArrayList<String>();
		Matcher m = WEB_LINK.matcher(content);
		while (m.find()) {
			String link = m.group();
			if (!links.contains(link)) {
				links.add(link);
			}
		}
		return links;
	}

	/**
	 * Puts the cursor after the last character.
	 */
	public static void setEditTextCursorLocation(EditText editText) {
		Editable text = editText.getText();
		Selection.setSelection(text, text.length());
	}

	/**
	 * Before Android 4.0 a PopupWindow's scroll listener could outlive its anchor and crash; the
	 * listener is wrapped so that it does nothing once the anchor is gone.
	 */
	public static void fixPopupWindow(final PopupWindow window) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return;
		}
		try {
			final Field anchor = PopupWindow.class.getDeclaredField("mAnchor");
			anchor.setAccessible(true);
			Field listener = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
			listener.setAccessible(true);
			final ViewTreeObserver.OnScrollChangedListener original = (ViewTreeObserver.OnScrollChangedListener) listener.get(window);
			listener.set(window, new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					try {
						WeakReference<?> ref = (WeakReference<?>) anchor.get(window);
						if (ref != null && ref.get() != null && original != null) {
							original.onScrollChanged();
						}
					} catch (IllegalAccessException e) {
						// nothing to forward
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Label of an activity's state code: "0" not started, "1" being held, "2" over.
	 */
	public static String getState(String state, TextView view) {
		if ("0".equals(state)) {
			return "未开始";
		} else if ("1".equals(state)) {
			return "举行中";
		} else if ("2".equals(state)) {
			return "已结束";
		}
		return "";
	}

	/**
	 * @param day as Date.getDay(), 0 for Sunday
	 */
	public static String getWeekDaxie(int day) {
		return WEEK[day % 7];
	}

	/**
	 * @param month 1 to 12
	 */
	public static String getMonthDaxie(int month) {
		return MONTH[(month - 1) % 12];
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * { width, height } of the screen in pixels.
	 */
	public static int[] getDisplay(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isHasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1 and 3 to 9.
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * A mobile number, or a fixed line with an optional area code.
	 */
	public static boolean isPhoneNumberValid(String phone) {
		return isMobileNO(phone) || (phone != null && phone.matches("^(0\\d{2,3}-?)?\\d{7,8}$"));
	}

	/**
	 * 6 to 16 letters or digits.
	 */
	public static boolean ispasswordNO(String password) {
		return password != null && password.matches("^[A-Za-z0-9]{6,16}$");
	}

	/**
	 * Only Chinese characters.
	 */
	public static boolean checkNameChese(String name) {
		return name != null && name.matches("^[\\u4e00-\\u9fa5]+$");
	}

	/**
	 * A non-negative amount such as "12" or "12.5".
	 */
	public static boolean isNumber(String str) {
		return str != null && str.matches("^\\d+(\\.\\d+)?$");
	}

	/**
	 * Opens file with the app registered for its type, e.g. the installer for an apk. Throws when
	 * no app can open it.
	 */
	public static void openFile(Context context, File file) {
		String name = file.getName();
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = "apk".equals(ext) ? "application/vnd.android.package-archive"
				: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		context.startActivity(intent);
	}

	/**
	 * The lock that the socket connect threads share.
	 */
	public static Object getLock() {
		return LOCK;
	}
}
