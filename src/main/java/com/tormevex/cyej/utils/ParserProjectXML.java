package com.tormevex.cyej.utils;

import com.tormevex.cyej.vo.FundUser;
import com.tormevex.cyej.vo.Others;
import com.tormevex.cyej.vo.ProjectVo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses the crowdfunding replies. A project list (xiangmulist.do, myxiangmulist.do,
 * touzixiangmulist.do) is a root holding &lt;next&gt; (the next page, "-1" after the last) and one
 * &lt;outPage&gt; per project, whose children are named as the ProjectVo fields. getappdata.do
 * answers &lt;zonge&gt; and &lt;huiyuanshu&gt;, userinfo.do &lt;userid&gt;, &lt;zhanghuyue&gt;,
 * &lt;shifoukaihu&gt; and &lt;shifourenzheng&gt;. A missing element reads as "".
 */
public class ParserProjectXML {

	/** 众筹项目列表 */
	public static void ParserProListXML(String xml, ArrayList<ProjectVo> list) {
		parserProList(xml, list);
	}

	/** 我的项目列表 */
	public static void ParserProListXML1(String xml, ArrayList<ProjectVo> list) {
		parserProList(xml, list);
	}

	/** 已投资项目列表 */
	public static void ParserProListXML2(String xml, ArrayList<ProjectVo> list) {
		parserProList(xml, list);
	}

	/** 平台融资总额与会员数 */
	public static void ParserOthers(String xml, Others others) {
		Element root = parse(xml);
		if (root != null) {
			others.setZonge(getValue(root, "zonge"));
			others.setHuiyuanshu(getValue(root, "huiyuanshu"));
		}
	}

	/** 用户资金信息 */
	public static void ParserUserData(String xml, FundUser fundUser) {
		Element root = parse(xml);
		if (root != null) {
			fundUser.setUserid(getValue(root, "userid"));
			fundUser.setZhanghuyue(getValue(root, "zhanghuyue"));
			fundUser.setShifoukaihu(getValue(root, "shifoukaihu"));
			fundUser.setShifourenzheng(getValue(root, "shifourenzheng"));
		}
	}

	/** Appends the projects of one page to list. */
	private static void parserProList(String xml, ArrayList<ProjectVo> list) {
		Element root = parse(xml);
		if (root == null) {
			return;
		}
		String next = getValue(root, "next");
		NodeList nodes = root.getElementsByTagName("outPage");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			ProjectVo vo = new ProjectVo();
			vo.setNid(getValue(e, "nid"));
			vo.setName(getValue(e, "name"));
			vo.setPicurl(getValue(e, "picurl"));
			vo.setDescribe(getValue(e, "describe"));
			vo.setProgress(getValue(e, "progress"));
			vo.setHasAmount(getValue(e, "hasAmount"));
			vo.setAllAmount(getValue(e, "allAmount"));
			vo.setSharePercent(getValue(e, "sharePercent"));
			vo.setTime(getValue(e, "time"));
			vo.setSignState(getValue(e, "signState"));
			vo.setFundState(getValue(e, "fundState"));
			vo.setMainInvest(getValue(e, "mainInvest"));
			vo.setMinorInvest(getValue(e, "minorInvest"));
			vo.setInvestcount(getValue(e, "investcount"));
			vo.setInveststate(getValue(e, "investstate"));
			vo.setNext(next);
			list.add(vo);
		}
	}

	private static Element parse(String xml) {
		try {
			ByteArrayInputStream buf = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(buf).getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The text of the first element named tag under parent, or "". */
	private static String getValue(Element parent, String tag) {
		Element node = (Element) parent.getElementsByTagName(tag).item(0);
		if (node != null && node.getFirstChild() != null) {
			return node.getFirstChild().getNodeValue();
		}
		return "";
	}
}
