/*
 * Holds the app's constants: server URLs built from a host and port, invite texts, emoji name and
 * drawable tables, and the string codes for communication types. The host-based URLs are computed
 * once, when the class initializes, from IP and PORT. The emoji tables come as one full name list
 * plus three pages, each page pairing a name array with a drawable array.
 */
package com.tormevex.cyej.utils;

import com.tormevex.cyej.R;

public class URLHead {

	/**
	 * "14" follows the communication-type codes "1" to "13" at the end of the class, so it doesn't
	 * clash with any of them.
	 */
	public static final String EVENT = "14";
	public final static String Invite_Message = "\"创业e家\"这款免费社交软件非常不错,海量精准人脉库,平台互动,会员积分商城,让我们一起吧!下载地址 http://app.service.example";

	public final static String weiboUrl = "http://m.weibo.cn/u/1000000000";
	/**
	 * IP and PORT are read only while the class initializes, from the system properties cyej.host
	 * and cyej.port when set. Every URL below is final, so changing them later has no effect on
	 * the URLs.
	 */
	static String IP = System.getProperty("cyej.host", "app.service.example");
	static String PORT = System.getProperty("cyej.port", "8080");
	/**
	 * appUrl uses a fixed port 7238 and socketPort is 7194, so only URLs written with PORT follow
	 * cyej.port; socketaddress is just the host.
	 */
	public static final String appUrl = "http://" + IP + ":7238/d.u?u=3";
	public static final String softwareupdatehead = "updatesignature.do";
	/**
	 * urlhead ends with "/", so weixinUrl, scoreRechargeUrl and picUrl append a file name
	 * directly; with the default port it ends in ":8080/business_test/".
	 */
	public static final String urlhead = "http://" + IP + ":" + PORT + "/business_test/";
	public static final String imagepathhead = "http://" + IP + ":" + PORT + "/";
	public final static String weixinUrl = urlhead + "weixin.jsp";
	public final static String scoreRechargeUrl = urlhead + "jifen.jsp";
	public static final String videohead = "http://" + IP + ":" + PORT + "/video/";
	public static final String socketaddress = IP;
	public static final int socketPort = 7194;
	public static final String touxiangurl = "http://" + IP + ":" + PORT + "/touxiang.zip";
	public static final String touxiangurl1 = "http://" + IP + ":" + PORT + "/touxiang/";
	public static final String version = "andro:5.5.3.16";
	/**
	 * %s stands for the referral code, which the sharer fills in with CYEJUtils.userid when the
	 * message is sent, so that it is the signed-in member's.
	 */
	public static final String Invite_Message1 = "正在火热众投中,点击下载 http://app.service.example 创业e家新版app,提交主跟投意向时输入推荐码%s参与众投";
	public final static String userregistertime = "2015-07-23 01:15:00";
	public static final String picUrl = urlhead + "ad_app.png";

	public static final String CUSTOMERSERVICEPHONE = "4000000000";// 客服

	/**
	 * Each of these three equals urlhead plus "getLable.do?aid=" with a different aid, written out
	 * in full.
	 */
	public static final String serviceUrl1 = "http://" + IP + ":" + PORT + "/business_test/getLable.do?aid=1770";
	public static final String serviceUrl2 = "http://" + IP + ":" + PORT + "/business_test/getLable.do?aid=1769";
	public static final String serviceUrl3 = "http://" + IP + ":" + PORT + "/business_test/getLable.do?aid=1768";
	/**
	 * Ends with "?", so callers append query parameters directly.
	 */
	public static final String showyueurl = urlhead + "showyue.do?";


	/**
	 * These 66 names are IMGS_NAME_0, IMGS_NAME_1 and IMGS_NAME_2 joined in the same order.
	 */
	public static final String[] IMGS_NAME = { "/爱心", "/傲慢", "/白眼", "/鄙视", "/闭嘴", "/唱歌", "/吃饭", "/龇牙", "/大兵", "/电话", "/大哭", "/得意", "/发呆", "/发怒",
			"/邮件", "/奋斗", "/干杯", "/尴尬", "/鼓掌", "/害羞", "/憨厚", "/哈欠", "/坏笑", "/纠结", "/惊恐", "/惊讶", "/咖啡", "/可爱", "/可怜", "/抠鼻", "/酷", "/快哭",
			"/骷髅", "/困", "/冷汗", "/流汗", "/流泪", "/礼物", "/难过", "/ok", "/撇嘴", "/强", "/敲打", "/亲亲", "/糗大", "/弱", "/色", "/生日", "/示爱", "/睡", "/衰",
			"/调皮", "/偷笑", "/吐", "/委屈", "/微笑", "/握手", "/吓", "/心碎", "/嘘", "/阴险", "/疑问", "/晕", "/再见", "/抓狂", "/咒骂" };
	public static final String[] IMGS_NAME_0 = { "/爱心", "/傲慢", "/白眼", "/鄙视", "/闭嘴", "/唱歌", "/吃饭", "/龇牙", "/大兵", "/电话", "/大哭", "/得意", "/发呆",
			"/发怒", "/邮件", "/奋斗", "/干杯", "/尴尬", "/鼓掌", "/害羞", "/憨厚", "/哈欠", "/坏笑" };
	/**
	 * Each drawable array lines up by index with its name array and has one extra last entry,
	 * ico_expression_del, with no name: IMGS_0 has 24 entries for 23 names, IMGS_1 24 for 23 and
	 * IMGS_2 21 for 20.
	 */
	public static final int[] IMGS_0 = { R.drawable.aixin, R.drawable.aoman, R.drawable.baiyan, R.drawable.bishi, R.drawable.bizui, R.drawable.changge, R.drawable.chifan,
			R.drawable.ciya, R.drawable.dabin, R.drawable.dadianhua, R.drawable.daku, R.drawable.deyi, R.drawable.fadai, R.drawable.fanu, R.drawable.fayoujian,
			R.drawable.fendou, R.drawable.ganbei, R.drawable.ganga, R.drawable.guzhang, R.drawable.haixiu, R.drawable.hanhou, R.drawable.haqian, R.drawable.huaixiao, R.drawable.ico_expression_del };
	public static final String[] IMGS_NAME_1 = { "/纠结", "/惊恐", "/惊讶", "/咖啡", "/可爱", "/可怜", "/抠鼻", "/酷", "/快哭", "/骷髅", "/困", "/冷汗", "/流汗", "/流泪",
			"/礼物", "/难过", "/ok", "/撇嘴", "/强", "/敲打", "/亲亲", "/糗大", "/弱" };
	public static final int[] IMGS_1 = { R.drawable.jie, R.drawable.jinkong, R.drawable.jinya, R.drawable.kafei, R.drawable.keai, R.drawable.kelian, R.drawable.koubi, R.drawable.ku,
			R.drawable.kuaiku, R.drawable.kulou, R.drawable.kun, R.drawable.lenghan, R.drawable.liuhan, R.drawable.liulei, R.drawable.liwu, R.drawable.nanguo, R.drawable.ok, R.drawable.piezui,
			R.drawable.qiang, R.drawable.qiaoda, R.drawable.qinqin, R.drawable.qiuda, R.drawable.ruo, R.drawable.ico_expression_del };
	public static final String[] IMGS_NAME_2 = { "/色", "/生日", "/示爱", "/睡", "/衰", "/调皮", "/偷笑", "/吐", "/委屈", "/微笑", "/握手", "/吓", "/心碎", "/嘘", "/阴险",
			"/疑问", "/晕", "/再见", "/抓狂", "/咒骂" };
	public static final int[] IMGS_2 = { R.drawable.se, R.drawable.shengri, R.drawable.shiai, R.drawable.shui, R.drawable.suai, R.drawable.tiaopi, R.drawable.touxiao, R.drawable.tu,
			R.drawable.weiqu, R.drawable.weixiao, R.drawable.woshou, R.drawable.xia, R.drawable.xinsui, R.drawable.xu, R.drawable.yinxian, R.drawable.yiwen, R.drawable.yun, R.drawable.zaijian,
			R.drawable.zhuakuang, R.drawable.zouma, R.drawable.ico_expression_del };

	// 通讯类型
	public final static String WENHAO = "1";
	/**
	 * Each code is a distinct string from "1" to "13".
	 */
	public final static String SENDWEIBO = "2";
	public final static String PINWEIBO = "3";
	public final static String ZHUANWEIBO = "4";
	public final static String EDITCARD = "5";
	public final static String ECONOMY = "6";
	public final static String PEOPLE = "7";
	public final static String RESOURCES = "8";
	public final static String RECENTCALLS = "9";
	public final static String RECENTCHAT = "10";
	public final static String CALL = "11";
	public final static String SENDMESSAGE = "12";
	public final static String SIGNUP = "13";

}
