/*
 * Two static methods that each parse an XML string as UTF-8 and return the text of the first
 * element with a fixed tag name, server_reveive_message_key or message_key, searched at any depth.
 * Each returns "" when the element is missing or when parsing fails.
 */
package com.tormevex.cyej.utils;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParserXML_2 {
	
	/**
	 * 发送消息的key
	 * @param xml
	 * @return
	 */
	public static String parserServer_reveive_message_key(String xml){
		String massage_key = "";
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml.getBytes("UTF-8")); 
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf); 
			Element root = dom.getDocumentElement();
			
			NodeList servicelist = root.getElementsByTagName("server_reveive_message_key");
			if(servicelist!=null){
				// item(0) is null when no element has the tag, which leaves the result as "".
				Element key = (Element) servicelist.item(0);
				if(key!=null){
					// Only the first child's value is taken; an empty element has no child, and
					// the resulting exception ends in the catch with "".
					massage_key = key.getFirstChild().getNodeValue();
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			// A null, unparsable or empty-element input all end here with an empty result.
			massage_key = "";
		}
		return massage_key;
	}
	
	/**
	 * 接收到消息的key
	 * @param xml
	 * @return
	 */
	public static String parserMessage_key(String xml){
		String massage_key = "";
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml.getBytes("UTF-8")); 
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf); 
			Element root = dom.getDocumentElement();
			
			// The same lookup as above, but for the message_key tag.
			NodeList servicelist = root.getElementsByTagName("message_key");
			if(servicelist!=null){
				Element key = (Element) servicelist.item(0);
				if(key!=null){
					massage_key = key.getFirstChild().getNodeValue();
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			massage_key = "";
		}
		return massage_key;
	}
	/*
<feedback>
	<server_reveive_message_key></server_reveive_message_key>
</feedback>
	 */
	
}
