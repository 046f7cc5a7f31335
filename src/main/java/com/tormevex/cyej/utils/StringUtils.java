/*
 * Static text helpers for the app's social features: one posts an XML blog entry that summarizes
 * viewed resources, others turn Chinese into pinyin or byte hex, decode numeric character
 * references and strip HTML tags. Several methods wrap text in a SpannableStringBuilder and add
 * color and size spans for #tags#, links, @mentions and "||name:" forward prefixes. Each span
 * method compiles a regex, scans the whole text and sets spans on a new builder, so the input is
 * left unchanged. The instance changeAndColor also attaches NoLineClickSpan, which opens a card
 * activity for the mention's id. Shared state is only read from CYEJUtils (labelMap, userid,
 * display values).
 */
package com.tormevex.cyej.utils;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import com.tormevex.cyej.BusinessCardActivity;
import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.EditorCardActivity;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.task.PublishCommentBlogTask;
import com.tormevex.cyej.vo.TransObject;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class StringUtils {

	/**
	 * 判断存储的资源微标
	 * 
	 * @param cyej
	 */
	public static void sendLabelMicro(boolean isMoreLabelShow, CommonActivity cyej, Handler labelPublishTipHandler) {
		// Builds one phrase per labelMap entry, comma-separated, in the map's iteration order;
		// item 1 of each entry's list goes after "@" and item 0 before "等资源", so a list [X, Y]
		// yields "@Y  的X等资源".
		String labelBlog = "";
		Iterator iterator = CYEJUtils.labelMap.keySet().iterator();
		int index = 0;
		while (iterator.hasNext()) {
			if (index != 0) {
				labelBlog += ",";
			}
			String key = iterator.next().toString();
			labelBlog += "@" + CYEJUtils.labelMap.get(key).get(1) + "  的" + CYEJUtils.labelMap.get(key).get(0) + "等资源";
			index++;
		}
		// An empty labelMap leaves labelBlog empty, so nothing is posted and no thread starts.
		if (!"".equals(labelBlog)) {
			labelBlog += ",收获颇多，圈子资源频道里还有很多资源可供查看。";
			// 防止内容中的 "]]>" 提前结束 CDATA 段
			labelBlog = labelBlog.replace("]]>", "]]]]><![CDATA[>");
			StringBuffer sb = new StringBuffer();// 日志内容
			sb.append("<?xml version='1.0' encoding='UTF-8' ?>");
			sb.append("<Page>");
			sb.append("<aid>" + CYEJUtils.userid + "</aid>");
			sb.append("<content><![CDATA[刚刚在圈子资源中查看了" + labelBlog + "]]></content>");
			sb.append("<imagePath></imagePath>");
			sb.append("<shid>");
			sb.append(CYEJUtils.getCurrentShangHuiId(cyej));
			sb.append("</shid>");
			sb.append("</Page>");
			// The XML carries CYEJUtils.userid, the text inside CDATA, an empty image path and the
			// value of CYEJUtils.getCurrentShangHuiId.
			String xml = sb.toString();
			Params params = new Params();
			params.setUrl(ConstantData.UPLOAD_BLOG_URL);
			params.setRequestType("post");
			params.setParams(xml);
			// The POST runs on a new thread through PublishCommentBlogTask, which receives the
			// activity and labelPublishTipHandler; this method returns before the request
			// finishes.
			new Thread(new PublishCommentBlogTask(new Params[] { params }, cyej, labelPublishTipHandler))
					.start();
		}
	}

	/**
	 * True only when the string is exactly one lowercase letter a to z; "A", "ab" and "" give
	 * false, and a null argument throws NullPointerException.
	 */
	public static boolean ischEqAtoZ(String pinname2) {
		return pinname2.equals("a") || pinname2.equals("b") || pinname2.equals("c") || pinname2.equals("d")
				|| pinname2.equals("e") || pinname2.equals("f") || pinname2.equals("g") || pinname2.equals("h")
				|| pinname2.equals("i") || pinname2.equals("j") || pinname2.equals("k") || pinname2.equals("l")
				|| pinname2.equals("m") || pinname2.equals("n") || pinname2.equals("o") || pinname2.equals("p")
				|| pinname2.equals("q") || pinname2.equals("r") || pinname2.equals("s") || pinname2.equals("t")
				|| pinname2.equals("u") || pinname2.equals("v") || pinname2.equals("w") || pinname2.equals("x")
				|| pinname2.equals("y") || pinname2.equals("z");
	}

	/**
	 * Replaces each character in U+4E00 to U+9FA5 with its first pinyin reading, lowercase, with
	 * no tone and with ü written as v, and copies all other characters unchanged, so "中a" becomes
	 * "zhonga".
	 */
	public static String getPinYin(String src) {
		char[] chars = null;
		chars = src.toCharArray();
		String[] readings = new String[chars.length];
		// 设置汉字拼音输出的格式
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		String pinyin = "";
		int charCount = chars.length;
		try {
			for (int i = 0; i < charCount; i++) {
				// 判断是否为汉字字符
				if (java.lang.Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+")) {
					readings = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
					pinyin += readings[0];
				} else {
					pinyin += java.lang.Character.toString(chars[i]);
				}
			}
			return pinyin;
		} catch (BadHanyuPinyinOutputFormatCombination e1) {
			e1.printStackTrace();
		}
		return pinyin;
	}

	/**
	 * 获得汉字拼音首字母
	 * 
	 * @param str
	 * @return
	 */
	public static String getPinYinHeadChar(String str) {
		// Uses the library's default format and takes the first letter of each character's first
		// reading; characters without a reading are kept, so "中国" gives "zg" and "A1" stays "A1".
		String convert = "";
		for (int j = 0; j < str.length(); j++) {
			char word = str.charAt(j);
			// 提取汉字的首字母
			String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
			if (pinyinArray != null) {
				convert += pinyinArray[0].charAt(0);
			} else {
				convert += word;
			}
		}
		return convert;
	}

	/**
	 * 获得字符串各字节的十六进制表示
	 * 
	 * @param cnStr
	 * @return String
	 */
	public static String getCnASCII(String cnStr) {
		StringBuffer strBuf = new StringBuffer();
		// getBytes() uses the platform default charset; masking with 0xff turns a negative byte
		// into 0 to 255, and hex is not zero-padded, so byte 5 gives "5 " and "A" gives "41 ".
		byte[] bGBK = cnStr.getBytes();
		for (int i = 0; i < bGBK.length; i++) {
			strBuf.append(Integer.toHexString(bGBK[i] & 0xff) + " ");
		}
		return strBuf.toString();
	}

	/**
	 * 使用正则表达式将unicode转化为中文，并去除HTML标签
	 * 
	 * @param str
	 * @return String
	 */
	public static String getUnicode(String str) {

		// First pass: each decimal reference of one to ten digits, such as "&#65;", is replaced by
		// the char with that code.
		Pattern p = Pattern.compile("&#\\d{1,10};");
		Matcher m = p.matcher(str);
		StringBuffer sb = new StringBuffer();
		boolean result = m.find();
		String temp_str;
		while (result) {
			temp_str = m.group();
			// Strips "&#" and ";" and keeps the decimal digits, e.g. "&#65;" -> 'A'. Ten digits
			// above Integer.MAX_VALUE throw NumberFormatException.
			int temp_int = Integer.parseInt(temp_str.substring(2, temp_str.length() - 1));
			// The cast keeps only the low 16 bits, so "&#65601;" also gives 'A' (65601 − 65536 =
			// 65); quoteReplacement keeps a decoded '$' or '\' from being read as a group
			// reference.
			m.appendReplacement(sb, Matcher.quoteReplacement("" + (char) temp_int));
			result = m.find();
		}
		m.appendTail(sb);

		// This pass runs on the decoded text, so "&#60;b&#62;" first becomes "<b>" and is then
		// removed; any run from '<' to the next '>' is dropped.
		String regEx_html = "<[^>]+>";
		Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
		Matcher m_style = p_html.matcher(sb.toString());
		while (m_style.find()) {
			temp_str = m_style.group().trim();
			if (temp_str.startsWith("<img") && temp_str.indexOf("src=\"") + 5 <= temp_str.lastIndexOf("\"")) {
				temp_str = temp_str.substring(temp_str.indexOf("src=\"") + 5, temp_str.lastIndexOf("\""));
			}
		}
		// replaceAll resets the matcher, so every tag is removed whatever the find loop did.
		return m_style.replaceAll("");
	}

	public static SpannableStringBuilder changeTagColor(CharSequence str, CommonActivity mcontext) {
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		Pattern AT_PATTERN = Pattern.compile("(#)+[\\w\\.\\-]+(#)");
		Matcher m = AT_PATTERN.matcher(str);
		// Uses if, not while, so only the first "#...#" run (one or more '#', then word
		// characters, dots or hyphens, then '#') gets styled.
		if (m.find()) {
			String at = m.group();

			int[] screen = CYEJUtils.getDisplay(mcontext);
			// Size follows the second value from CYEJUtils.getDisplay: above 1030 gives 34, 701 to
			// 1029 gives 26, and anything else, including exactly 1030 or 700, gives 18.
			if (screen[1] > 1030) {
				style.setSpan(new TextAppearanceSpan("monospace", Typeface.BOLD, 34, null, null), m.start(),
						m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} else if (screen[1] > 700 && screen[1] < 1030) {
				style.setSpan(new TextAppearanceSpan("monospace", Typeface.BOLD, 26, null, null), m.start(),
						m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} else {
				style.setSpan(new TextAppearanceSpan("monospace", Typeface.BOLD, 18, null, null), m.start(),
						m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			style.setSpan(new ForegroundColorSpan(Color.argb(255, 223, 107, 23)), m.start(), m.end(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return style;
	}

	public static SpannableStringBuilder changeHTTPColor(CharSequence str, CommonActivity mcontext) {
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		Pattern AT_PATTERN = Pattern
				.compile("((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)");
		Matcher m = AT_PATTERN.matcher(str);
		// Unlike changeTagColor, every match is styled: http, https or ftp URLs, or text starting
		// with www, needing a host, a 2 to 4 letter ending and an optional port and path; the path
		// stops at a space.
		while (m.find()) {
			String at = m.group();

			// Same size thresholds as changeTagColor, but with a normal serif face and blue text.
			int[] screen = CYEJUtils.getDisplay(mcontext);
			if (screen[1] > 1030) {
				style.setSpan(new TextAppearanceSpan("serif", 0, 34, null, null), m.start(), m.end(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} else if (screen[1] > 700 && screen[1] < 1030) {
				style.setSpan(new TextAppearanceSpan("serif", 0, 26, null, null), m.start(), m.end(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} else {
				style.setSpan(new TextAppearanceSpan("serif", 0, 18, null, null), m.start(), m.end(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			style.setSpan(new ForegroundColorSpan(Color.argb(255, 0, 0, 255)), m.start(), m.end(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return style;
	}

	public SpannableStringBuilder changeAndColor(CharSequence str, CommonActivity mcontext, String atAids) {
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		// Pairs the i-th "@name " match with the i-th id in the comma-separated atAids.
		int i = 0;
		String aids[] = new String[1024];
		String aid = "";
		try {
			// split replaces the preallocated 1024-slot array; if it throws, that array is kept.
			aids = atAids.split(",");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Pattern AT_PATTERN = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\-]+\\s");
		Matcher m = AT_PATTERN.matcher(str);
		while (m.find()) {
			String at = m.group();
			// With more mentions than ids the index runs past the array, and aid falls back to
			// "0", whose span does nothing on click.
			try {
				aid = aids[i];
			} catch (Exception e) {
				aid = "0";
				e.printStackTrace();
			}
			// EXCLUSIVE_INCLUSIVE lets text typed right after the mention take the color; the
			// click span uses INCLUSIVE_EXCLUSIVE and extends only at its start.
			style.setSpan(new ForegroundColorSpan(Color.argb(255, 223, 107, 23)), m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			NoLineClickSpan nc1 = new NoLineClickSpan(aid, mcontext);
			style.setSpan(nc1, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			i++;
		}
		return style;
	}

	/**
	 * 改变@指定的UserName的颜色
	 * 
	 * @param str
	 * @return
	 */
	public static SpannableStringBuilder changeAndColor(CharSequence str) {
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		// Matches "@" plus Chinese, word characters or hyphens, then one whitespace character that
		// is included in the span, so "@张三 你好" colors "@张三 ", and a mention at the very end with
		// no trailing space is not colored.
		Pattern AT_PATTERN = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\-]+\\s");
		Matcher m = AT_PATTERN.matcher(str);
		while (m.find()) {
			String at = m.group();
			style.setSpan(new ForegroundColorSpan(Color.argb(255, 223, 107, 23)), m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return style;
	}

	/**
	 * 改变匹配指定正则的文字的颜色
	 * 
	 * @param str
	 * @return
	 */
	public static SpannableStringBuilder changeLabelColor(CharSequence str, String label) {
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		// label is compiled as a regex, so '.' or '|' need escaping to match literally, and an
		// invalid pattern throws PatternSyntaxException.
		Pattern AT_PATTERN = Pattern.compile(label);
		Matcher m = AT_PATTERN.matcher(str);
		while (m.find()) {
			String at = m.group();
			style.setSpan(new ForegroundColorSpan(Color.argb(255, 223, 107, 23)), m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return style;
	}

	/**
	 * 改变@指定的UserName的颜色，以及转发中"||名称:"部分的颜色
	 * 
	 * @param str
	 * @return
	 */
	public static SpannableStringBuilder changeAnd_TrunColor(CharSequence str) {
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		Pattern AT_PATTERN = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\-]+\\s");
		Matcher m = AT_PATTERN.matcher(str);
		while (m.find()) {
			String at = m.group();
			style.setSpan(new ForegroundColorSpan(Color.argb(255, 223, 107, 23)), m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		// Second pass on the same builder colors forward prefixes such as "||abc:" dark gray,
		// after the mentions are colored.
		Pattern AT_PATTERN1 = Pattern.compile("\\|\\|[\\u4e00-\\u9fa5\\w\\-]+\\:");
		Matcher m1 = AT_PATTERN1.matcher(str);
		while (m1.find()) {
			String at = m1.group();
			style.setSpan(new ForegroundColorSpan(Color.DKGRAY), m1.start(), m1.end(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return style;
	}

	/**
	 * Holds the mention's id in fk and the activity used to start the card screen.
	 */
	public static class NoLineClickSpan extends ClickableSpan {

		CommonActivity mcontext;
		String fk;

		public NoLineClickSpan(String fk, CommonActivity context) {
			super();
			this.fk = fk;
			this.mcontext = context;
		}

		/**
		 * 去除超链接的下划线
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			// Not calling super.updateDrawState keeps ClickableSpan from applying its link color
			// and underline, so the ForegroundColorSpan color shows.
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			// An id of "0" makes the click do nothing; otherwise the id goes in a TransObject
			// under "selectvo", and the user's own id opens EditorCardActivity while any other
			// opens BusinessCardActivity.
			if (!"0".equals(fk)) {
				TransObject selectvo = new TransObject();
				selectvo.setFk(fk);
				Bundle data = new Bundle();
				data.putSerializable("selectvo", selectvo);
				Intent intent = new Intent();
				intent.putExtras(data);
				if (selectvo.getFk().equals(CYEJUtils.userid)) {
					intent.setClass(mcontext, EditorCardActivity.class);
				} else {
					intent.setClass(mcontext, BusinessCardActivity.class);
				}
				mcontext.startActivity(intent);
			}
		}
	}

}
