/*
 * Parses an XML string with a pull parser into userInfo objects, one for each Page element.
 * START_DOCUMENT creates the list, a Page start tag creates the current object, its known child
 * tags fill fields through nextText, and the Page end tag appends it; unknown tags are skipped.
 * Any exception, including a known child tag met outside a Page, makes the whole result null.
 */
package com.tormevex.cyej.utils;

import com.tormevex.cyej.vo.userInfo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PullparserXmlutil {

	private List<userInfo> parseUserInfoxml(String xml) {

		List<userInfo> userInfos = null;

		userInfo userinfo = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();

			pullParser.setInput(new StringReader(xml));

			int eventType = pullParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String nodename = pullParser.getName();

				switch (eventType) {

				// 文档开始事件
				case XmlPullParser.START_DOCUMENT:
					userInfos = new ArrayList<userInfo>();
					break;

				// 标签开始事件
				case XmlPullParser.START_TAG:

					if ("Page".equals(nodename)) {
						userinfo = new userInfo();

					} else if ("zhuangtai".equals(nodename)) {
						// nextText reads the element's text and leaves the parser on its end tag,
						// so the following next() moves past it.
						userinfo.setZhuangtai(pullParser.nextText());

					} else if ("zhuangtaimiaoshu".equals(nodename)) {
						userinfo.setZhuangtaimiaoshu(pullParser.nextText());

					} else if ("xingming".equals(nodename)) {
						userinfo.setXingming(pullParser.nextText());

					} else if ("touxiang".equals(nodename)) {
						userinfo.setTouxiang(pullParser.nextText());

					} else if ("yue".equals(nodename)) {
						userinfo.setYue(pullParser.nextText());

					} else if ("change_pwd".equals(nodename)) {
						userinfo.setChange_pwd(pullParser.nextText());

					}

					break;
				case XmlPullParser.END_TAG:
					if ("Page".equals(nodename)) {
						userInfos.add(userinfo);
						userinfo = null;
					}
					break;
				}

				eventType = pullParser.next();

			}

		} catch (Exception e) {

			userInfos = null;
			e.printStackTrace();
		}

		return userInfos;
	}
}
