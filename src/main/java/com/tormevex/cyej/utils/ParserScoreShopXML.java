/*
 * Static helpers that parse score-shop XML and append ScoreShopObject entries to a list the caller
 * passes in. parserScoreShopAdvXML reads ad elements under the first ads element.
 * parseScoreShopGoodsXML reads ads elements under the first list element and stamps each entry
 * with the document's next value. Every text field falls back to "" when its element is absent or
 * has no child nodes. On an exception the stack trace is printed, and entries added before it stay
 * in the list.
 */
package com.tormevex.cyej.utils;

import com.tormevex.cyej.vo.ScoreShopObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParserScoreShopXML {

	/**
	 * 解析积分商城广告列表
	 * @param xml
	 * @param list
	 */
	public static void parserScoreShopAdvXML(String xml,ArrayList<ScoreShopObject> list) {
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml.getBytes("UTF-8")); 
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf); 
			Element root = dom.getDocumentElement();
			if(root.getElementsByTagName("ads")!=null){
				// Only the first ads element in the document is used; item(0) is null when there
				// is none, which the next check handles.
				Element adsE = (Element)root.getElementsByTagName("ads").item(0);
				// An ads element with no child nodes, such as an empty ads tag, adds nothing.
				if(null != adsE && adsE.getChildNodes().getLength()>0 
						&& null != adsE.getElementsByTagName("ad")){
					// This matches ad elements at any depth under ads, so nested ones are included
					// too.
					NodeList adNode = adsE.getElementsByTagName("ad");
					for (int i = 0; i < adNode.getLength(); i++) {
						Element adE = (Element)adNode.item(i);
						String aid = "";
						if(null != adE.getElementsByTagName("aid")){
							Element aidnode = (Element)adE.getElementsByTagName("aid").item(0);
							// Covers both a missing aid element and an empty one; only the first
							// child's value is taken.
							if(null!=aidnode && aidnode.getChildNodes().getLength()>0){
								aid = aidnode.getFirstChild().getNodeValue();
							}
						}
						String title = "";
						if(null != adE.getElementsByTagName("title")){
							Element titlenode = (Element)adE.getElementsByTagName("title").item(0);
							if(null!=titlenode && titlenode.getChildNodes().getLength()>0){
								title = titlenode.getFirstChild().getNodeValue();
							}
						}
						String url = "";
						if(null != adE.getElementsByTagName("url")){
							Element urlnode = (Element)adE.getElementsByTagName("url").item(0);
							if(null!=urlnode && urlnode.getChildNodes().getLength()>0){
								url = urlnode.getFirstChild().getNodeValue();
							}
						}
						String img_url = "";
						if(null != adE.getElementsByTagName("img_url")){
							Element imgurlnode = (Element)adE.getElementsByTagName("img_url").item(0);
							if(null!=imgurlnode && imgurlnode.getChildNodes().getLength()>0){
								img_url = imgurlnode.getFirstChild().getNodeValue();
							}
						}
						String score = "";
						if(null != adE.getElementsByTagName("jifen")){
							Element jifennode = (Element)adE.getElementsByTagName("jifen").item(0);
							if(null!=jifennode && jifennode.getChildNodes().getLength()>0){
								score = jifennode.getFirstChild().getNodeValue();
							}
						}
						ScoreShopObject so = new ScoreShopObject();
						// The same aid value serves as both the ad id and the goods id.
						so.setAdvid(aid);
						so.setGoodsId(aid);
						so.setTitle(title);
						so.setUrl(url);
						so.setImagepath(img_url);
						so.setScore(score);
						// One entry is added per ad element, even when every field came out as "".
						list.add(so);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析商品列表
	 * @param xml
	 * @param list
	 */
	public static void parseScoreShopGoodsXML(String xml,ArrayList<ScoreShopObject> list){
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml.getBytes("UTF-8")); 
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf); 
			Element root = dom.getDocumentElement();
			// Comes from the first next element anywhere in the document, and defaults to "" when
			// there is none.
			String nextoffset = "";
			if(null!=root.getElementsByTagName("next")){
				Element next = (Element)root.getElementsByTagName("next").item(0);
				if(null != next && next.getChildNodes().getLength()>0){
					nextoffset = next.getFirstChild().getNodeValue();
				}
			}
			if(root.getElementsByTagName("list")!=null){
				// Only the first list element is read; a list with no child nodes adds nothing.
				Element listE = (Element)root.getElementsByTagName("list").item(0);
				if(null != listE && listE.getChildNodes().getLength()>0 
						&& null != listE.getElementsByTagName("ads")){
					// Goods items are ads elements at any depth under list.
					NodeList adsNode = listE.getElementsByTagName("ads");
					for (int i = 0; i < adsNode.getLength(); i++) {
						Element adsE = (Element)adsNode.item(i);
						String aid = "";
						if(null != adsE.getElementsByTagName("aid")){
							Element aidnode = (Element)adsE.getElementsByTagName("aid").item(0);
							if(null!=aidnode && aidnode.getChildNodes().getLength()>0){
								aid = aidnode.getFirstChild().getNodeValue();
							}
						}
						String title = "";
						if(null != adsE.getElementsByTagName("aid")){
							Element titlenode = (Element)adsE.getElementsByTagName("title").item(0);
							if(null!=titlenode && titlenode.getChildNodes().getLength()>0){
								title = titlenode.getFirstChild().getNodeValue();
							}
						}
						String url = "";
						if(null != adsE.getElementsByTagName("url")){
							Element urlnode = (Element)adsE.getElementsByTagName("url").item(0);
							if(null!=urlnode && urlnode.getChildNodes().getLength()>0){
								url = urlnode.getFirstChild().getNodeValue();
							}
						}
						String img_url = "";
						if(null != adsE.getElementsByTagName("img_url")){
							Element imgurlnode = (Element)adsE.getElementsByTagName("img_url").item(0);
							if(null!=imgurlnode && imgurlnode.getChildNodes().getLength()>0){
								img_url = imgurlnode.getFirstChild().getNodeValue();
							}
						}
						String score = "";
						if(null != adsE.getElementsByTagName("jifen")){
							Element jifennode = (Element)adsE.getElementsByTagName("jifen").item(0);
							if(null!=jifennode && jifennode.getChildNodes().getLength()>0){
								score = jifennode.getFirstChild().getNodeValue();
							}
						}
						String supplier = "";
						// The content element's text is stored as the entry's content.
						if(null != adsE.getElementsByTagName("content")){
							Element suppliernode = (Element)adsE.getElementsByTagName("content").item(0);
							if(null!=suppliernode && suppliernode.getChildNodes().getLength()>0){
								supplier = suppliernode.getFirstChild().getNodeValue();
							}
						}
						ScoreShopObject so = new ScoreShopObject();
						so.setGoodsId(aid);
						so.setGoodsName(title);
						so.setUrl(url);
						so.setImagepath(img_url);
						so.setScore(score);
						so.setContent(supplier);
						// Every entry from one document gets the same next value; if no entries
						// are added, that value reaches the caller in no entry.
						so.setNext(nextoffset);
						// Entries are appended after those already in the caller's list, in
						// document order.
						list.add(so);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
