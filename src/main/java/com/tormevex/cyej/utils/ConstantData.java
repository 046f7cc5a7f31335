/*
 * Holds the app's shared constants: network timeouts, numeric state and request codes, sort and
 * blog-kind selectors, preference key names, cache names, and server URL templates built by
 * prefixing paths with URLHead.urlhead or URLHead.imagepathhead. Most URL templates carry %s
 * placeholders meant to be filled with String.format in the order they appear in the query string.
 * Everything is static and final, so the values are fixed when the class is initialised. The one
 * nested class groups key strings under its own name.
 */
package com.tormevex.cyej.utils;

public class ConstantData {

	/**
	 * Both timeouts are written as seconds times 1000: 30 * 1000 = 30000 and 180 * 1000 = 180000,
	 * which as milliseconds is 30 seconds and 3 minutes.
	 */
	public static final int CONNECTION_TIMEOUT = 30 * 1000;
	public static final int SO_TIMEOUT = 180 * 1000;
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String AppId = "1";
	public static final String APP_SECRET = "YOUR_APP_SECRET";
	public static final String PARTNER_ID = "YOUR_PARTNER_ID";
	public static final String PARTNER_KEY = "YOUR_PARTNER_KEY";
	public static final String APP_KEY="YOUR_APP_KEY";
	/**
	 * The three blog send states take the distinct values 0, 1 and 2, so a stored state int maps
	 * to exactly one of them.
	 */
	public static final int SENDED_BLOG_STATE = 0;
	public static final int SENDING_BLOG_STATE = 1;
	public static final int FAIL_BLOG_STATE = 2;
	public static final int BLOG_GOOD = 0;
	public static final int BLOG_COMMENT = 1;
	/**
	 * The codes run from 101 to 109 with no repeats, so a receiver can switch on them and tell
	 * every request kind apart.
	 */
	public static final int UPLOAD_IMAGE_CODE = 101;
	public static final int UPLOAD_BLOG_CODE = 102;
	public static final int UPDATE_LIST_CODE = 103;
	public static final int PAGE_UPDATE_LIST_CODE = 104;
	public static final int CONTACTS_BY_GRADE_CODE = 105;
	public static final int BLOG_GOOD_CODE = 106;
	public static final int BLOG_COMMENT_CODE = 107;
	public static final int BLOG_DELETE_CODE = 108;
	public static final int BLOG_DELETE_COMMENT_CODE = 109;
	/**
	 * These lowercase method names are compared as plain strings, so any code that uses them must
	 * match the exact spelling "post" or "get".
	 */
	public static final String POST_HTTP = "post";
	public static final String GET_HTTP = "get";
	public static final String ADD_IMAGE_TAG = "default";
	public static final String GRADE_1_TYPE = "创业家";
	public static final String GRADE_2_TYPE = "创业者";
	public static final String GRADE_3_TYPE = "企业主";
	public static final String GRADE_1_TYPE_v1 = "会长·秘书长·监事···";
	public static final String GRADE_2_TYPE_v1 = "理事·会员···";
	public static final String GRADE_3_TYPE_v1 = "政府官员·专家·学者·社会名流···";
	/**
	 * These three ints take the values 0, 1 and 2, the same numbers as the GRADE_1, GRADE_2 and
	 * GRADE_3 label pairs above in that order.
	 */
	public static final int CHUANYEJIA = 0;
	public static final int CHUANYEZHE = 1;
	public static final int QIYEZHU = 2;
	/**
	 * The sort selectors (0, 1) and the blog kinds (1, 2, 3) are separate groups, so the same
	 * number can mean different things in each.
	 */
	public static final int GRADE_SORT = 0;
	public static final int INDUSTRY_SORT = 1;
	public static final int MY_BLOG = 1;
	public static final int OTHER_BLOG = 2;
	public static final int MESSAGE_BLOG = 3;
	public static final String[] SEARCH_POST_PARAMS = { "name" };
	public static final int ALBUM_HUODONG = 0;
	public static final int NEAR_HUODONG = 1;
	public static final int HISTORY_HUODONG = 2;
	
	/**
	 * These strings are key names, not values; the same key must be used for both writing and
	 * reading a stored setting.
	 */
	public static final String GUIDE_SP = "guide";
	public static final String SH_ID_SP = "shid";
	public static final String SH_NAME_SP = "shanghuiName";
	public static final String MSG_COUNT_SP = "comment";
	public static final String MSG_DATE_SP = "clmessage_date";
	
	public static final String MESSAGE_USER_CACHE_NAME = "message_user";
	public static final String BLOG_SENDING_CACHE_NAME = "blog_sending";
	public static final String SPLASH_PIC_PATH = "/cyej/adv";
	
	public static final String DES_KEY = "YOUR_DES_KEY";
	/**
	 * Each BLOG_URL placeholder is filled in order, shid first, then mainId, then mainPage; for
	 * example, String.format(BLOG_URL, a, b, c) puts a, b and c into those three slots.
	 */
	public static final String BLOG_URL = URLHead.urlhead
			+ "findMain_v1.do?shid=%s&mainId=%s&mainPage=%s";
	public static final String ABOUTUS_URL = URLHead.urlhead
			+ "guanyuwomen.jsp";
	public static final String MYSELF_BLOG_URL = URLHead.urlhead
			+ "findMain_v1.do?shid=%s&mainId=%s&isshowme=true&mainPage=";
	public static final String MESSAGE_BLOG_URL = URLHead.urlhead
			+ "findRadioDetail.do?rid=%s";
	public static final String GOOD_URL = URLHead.urlhead
			+ "good.do?userid=%s&rid=%s";
	public static final String COMMENT_URL = URLHead.urlhead
			+ "comment_v1.do";
	public static final String DELETE_COMMENT_URL = URLHead.urlhead
			+ "deleteComment.do?userid=%s&commentid=%s&rid=%s";
	public static final String UPLOAD_IMAGE_URL = URLHead.urlhead
			+ "sendImage_iphone.do";
	public static final String UPLOAD_BLOG_URL = URLHead.urlhead
			+ "sendRadio_v2.do";
	/**
	 * These three bases start from the image path head rather than the request head and have no
	 * placeholders, so callers append a file name directly.
	 */
	public static final String BLOG_IMAGE_URL = URLHead.imagepathhead
			+ "weibo/";
	public static final String PROFILE_PHOTO_URL = URLHead.imagepathhead
			+ "touxiang/";
	public static final String OFFICIAl_MSG_URL = URLHead.imagepathhead
			+ "file/";
	public static final String BLOG_SHARE_URL = URLHead.urlhead
			+ "weibodetail.do?id=%s";
	public static final String REGISTER_URL = URLHead.urlhead
			+ "sendcard_v2.do";
	public static final String COMPLETE_REGISTER_URL = URLHead.urlhead
			+ "sendcard_next.do";
	public static final String TONGJI_DOWNLOAD_URL = URLHead.urlhead
			+ "tongjiDownload_v2.do?guanlian=%s";
	public static final String CONTACTS_BY_GRADE_URL = URLHead.urlhead
			+ "getTopThreeUsers_v1.do?shid=%s";
	public static final String CONTACTS_BY_PARAMS_URL = URLHead.urlhead
			+ "getUserPaihangList_v1.do?shid=%s&mainPage=%s&orderby=%s";
	public static final String CONTACTS_GRADE_URL = URLHead.urlhead
			+ "getUserPaihangList_v1.do?shid=%s&mainPage=%s&typevalue=%s";
	public static final String CONTACTS_SEARCH_URL = URLHead.urlhead
			+ "getUserPaihangList_v1.do?shid=%s&mainPage=%s&orderby=%s";
	public static final String CONTACTS_HOT_SEARCH_URL = URLHead.urlhead
			+ "getSearchKey.do?shid=%s";
	public static final String CARD_URL = URLHead.urlhead
			+ "findCard.do?fk=%s&cardaid=%s";
	public static final String UPLOAD_PROFILE_PHOTO_URL = URLHead.urlhead
			+ "sendTouxiang_v1.do";
	public static final String UPLOAD_PHOTO_URL = URLHead.urlhead
			+ "sendrealname_anroid_img.do";
	public static final String BLOG_GALLERY_URL = URLHead.urlhead
			+ "init_v1.do?shid=%s&fk=%s";
	public static final String EDIT_CARD_URL = URLHead.urlhead
			+ "updateabout_v1.do";
	
	public static final String HUODONG_ALBUM_URL = URLHead.imagepathhead
			+"pic/Image/";
	/**
	 * The version segment is fixed at compile time; only the trailing %s varies per call.
	 */
	public static final String UPGRADE_APP_URL = URLHead.urlhead
			+ "updatesignature_v1.do?version=" + "andro:5.5.3.16" + ":027:" + "%s";
	
	/**
	 * Four placeholders, filled in the order shid, createdate, userid, time.
	 */
	public static final String MESSAGE_COUNT_URL = URLHead.urlhead
			+ "getGroupsMessageCount_v1.do?shid=%s&createdate=%s&userid=%s&time=%s";
	
	public static final String BLOG_MESSAGE_URL = URLHead.urlhead
			+ "findMyMessage_v1.do?shid=%s&mainId=%s&time=%s&mainPage=%s";
	
	public static final String USER_INFO_URL = URLHead.urlhead
			+ "getSelfMessage.do?fk=%s";
	
	/*启动图接口*/
	public static final String SPLASH_URL = URLHead.urlhead
			+ "weibo_ads_v1.do?shid=%s";
	
	public static final String SHANGHUI_LIST_URL = URLHead.urlhead
			+ "getshanghuilist.do";
	
	public static final String SPLIT = "abc";
	/**
	 * Both defaults are numeric strings kept as String rather than long, so they can go straight
	 * into a %s slot such as createdate or time.
	 */
	public static final String DEFAULT_MSG_COUNT_DATE = "1355068800000";
	public static final String DEFAULT_MSG_DATE = "1402329600000";
	/**
	 * This value is already percent-encoded (%20 stands for a space), so it can be placed in a
	 * query string without further escaping.
	 */
	public static final String PARAMS_NAME_URL = "order%20by%20u.temp1%20asc";
	public static final String MINEUSERINFO = URLHead.urlhead
			+ "relname.do?tel=";
	
	/**
	 * A nested class used only as a namespace, so callers write
	 * ConstantData.ShowMsgActivity.STitle; it defines only these three key strings.
	 */
	public static class ShowMsgActivity {
		public static final String STitle = "showmsg_title";
		public static final String SMessage = "showmsg_message";
		public static final String BAThumbData = "showmsg_thumb_data";
	}
}
