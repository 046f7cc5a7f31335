/*
 * Parses XML strings into lists of TransObject records. Each record is filled partly from the XML
 * and partly from a local database lookup keyed by its fk value. getRecommendInfoFromHTTP builds a
 * new list from every outPage element, while getTopInfo appends one record per user element to a
 * list the caller passes in. Both methods read the string as UTF-8 into a DOM tree and share the
 * DBLogic made in the constructor. On any exception they print the stack trace and return the list
 * with whatever records were added before the failure.
 */
package com.tormevex.cyej.utils;

import android.content.Context;
import android.content.res.Resources;

import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.vo.TransObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParserRecommendXML {
	
	Resources resources;
	Context context;
	RecommendUtils rutils;
	DBLogic dblogic;
	
	public ParserRecommendXML(Context context){
		this.resources = context.getResources();
		this.context = context;
		this.rutils = new RecommendUtils();
		// Both parsing methods use this instance to make one database query for each parsed
		// record.
		this.dblogic = new DBLogic(context);
	}
	/**
	 * 获取发现里的推荐和数据库数据，并且合并数据
	 * 从网络获取推荐数据并解析
	 * @param xml
	 * @return
	 */
	public Recommend_ArrayList getRecommendInfoFromHTTP(String xml){
		// This list is returned even after an exception, so a failure midway yields only the
		// records finished before it; a null xml yields an empty list.
		Recommend_ArrayList tolist = new Recommend_ArrayList();
		try {	
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        ByteArrayInputStream buf = new ByteArrayInputStream(xml.getBytes("UTF-8")); 
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        Document dom = db.parse(buf); 
	        Element root = dom.getDocumentElement();
	        
			/**
	           * 获取推荐列表
	           * outPage
	           */
	        	  NodeList outPagelist = root.getElementsByTagName("outPage");
	        	  //获取所有的outPage(推荐信息)数据
	        	  for (int i = 0; i < outPagelist.getLength(); i++) {
	        		  TransObject to = new TransObject();
	        		  Element outPageElement = (Element) outPagelist.item(i);
	          
	        		  /**
	        		   * 推荐用户的FK
	        		   */
	        		  Element fknode = 
	        				  (Element)outPageElement.getElementsByTagName("fk").item(0);
	        		  // A missing or empty fk element gives "", and that empty value is still used
	        		  // for the database lookup below.
	        		  String fk = (fknode != null && fknode.getFirstChild() != null) ? fknode.getFirstChild().getNodeValue() : "";
	        		  to.setFk(fk);
	        		  //获得FK后，通过FK去获得user数据库表和enterprise数据库表的头像，电话和照片路径
	        		  TransObject tempto = dblogic.queryUserAndIndustryByFk(fk);
	        		  to.setHeadpic(tempto.getHeadpic());
	        		  to.setPhoneNumber(tempto.getPhoneNumber());
	        		  to.setName(tempto.getName());
	        		  to.setIndustry(tempto.getIndustry());
	        		  to.setType(tempto.getType());
	        		  to.setPicPath(tempto.getPicPath());
	        		  /**
	        		   * 获取推荐时间
	        		   */
	        		  Element timenode = 
			    				(Element)outPageElement.getElementsByTagName("time").item(0);
	        		  // The time element's text is stored as is, or "" when the element or its
	        		  // text is missing.
	        		  String time = (timenode != null && timenode.getFirstChild() != null) ? timenode.getFirstChild().getNodeValue() : "";
	        		  
	        		  to.setTime(time);
	        		  
	        		  /**
	        		   * 获取推荐图片路径
	        		   */
	        		  String imageimagepath = "";
	        		  Element imageimagepathnode = (Element)outPageElement.
	        				  getElementsByTagName("imagepath").item(0);
	        		  if(imageimagepathnode.getFirstChild()!=null){
	        			  imageimagepath = imageimagepathnode.getFirstChild().getNodeValue();
	        		  }       		   
	        		  // Stays "" when the imagepath element has no child node.
	        		  to.setImagepath(imageimagepath);
	        		  
	        		  /**
	        		   * 推荐内容
	        		   */
	        		  Element contentnode = 
			    				(Element)outPageElement.getElementsByTagName("content").item(0);
	        		  // As with time, only the first child's value is kept, so text split across
	        		  // several child nodes keeps only its first part.
	        		  String content = (contentnode != null && contentnode.getFirstChild() != null) ? contentnode.getFirstChild().getNodeValue() : "";
	        		  to.setContent(content);
	        		  // A record is added only after all its fields are read, so an exception
	        		  // inside the loop leaves that record out.
	        		  tolist.add(to);
	        	  }
		  	  
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tolist;
	}
	
	/**
	 * Longest introduction shown unshortened; for example, a 60-character introduction becomes its
	 * first 47 characters plus "...", giving 50, while one of exactly 47 is kept whole.
	 */
	private static final int limitCharsCount = 47;
	/**
	 * 从网络获取发现首页顶部信息并解析
	 * 
	 * @param xml
	 * @return
	 */
	public ArrayList<TransObject> getTopInfo(String xml,Recommend_ArrayList ralist){
		try {	
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        ByteArrayInputStream buf = new ByteArrayInputStream(xml.getBytes("UTF-8")); 
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        Document dom = db.parse(buf); 
	        Element root = dom.getDocumentElement();
	        /**
           * 获取用户列表
           * user
           */
	          if(root.getElementsByTagName("user")!=null){
	        	  // The list covers user elements at any depth under the root, not only direct
	        	  // children.
	        	  NodeList outPagelist = root.getElementsByTagName("user");
	        	  //获取所有的user数据
	        	  for (int i = 0; i < outPagelist.getLength(); i++) {
	        		  TransObject to = new TransObject();
	        		  Element outPageElement = (Element) outPagelist.item(i);
	          
	        		  /**
	        		   * FK,即USERID
	        		   */
	        		  Element aidnode = 
	        				  (Element)outPageElement.getElementsByTagName("aid").item(0);
	        		  String aid = aidnode.getFirstChild().getNodeValue();
	        		  to.setFk(aid);
	        		  
	        		  //获得FK后，通过FK去获得user数据库表和enterprise数据库表的头像，电话和照片路径
	        		  TransObject tempto = dblogic.queryUserAndIndustryByFk(aid);
	        		  // Database fields are copied only when the lookup returns a non-empty fk, so
	        		  // a user missing from the local tables keeps only the values read from the
	        		  // XML.
	        		  if(null != tempto.getFk() && ! "".equals(tempto.getFk())){
	        			  to.setHeadpic(tempto.getHeadpic());
		        		  to.setPhoneNumber(tempto.getPhoneNumber());
		        		  to.setPicPath(tempto.getPicPath());
		        		  to.setType(tempto.getType());
		        		  to.setCompany(tempto.getCompany());
		        		  to.setName(tempto.getName());
		        		  to.setPost(tempto.getPost());
		        		  to.setState(tempto.getState());
		        		  to.setIndustry(tempto.getIndustry());
	        		  }
	        		  
	        		  String introduction = "";
	        		  Element introductionnode = 
			    				(Element)outPageElement.getElementsByTagName("introduction").item(0);
	        		  
	        		  if(introductionnode.getFirstChild()!=null){	        			  
	        			  // Newlines are removed before the length check, so the limit counts
	        			  // characters of the joined text.
	        			  introduction = introductionnode.getFirstChild().getNodeValue().replaceAll("\n", "");
	        		  }
	        		  // For example, with 50 characters after newline removal, this branch stores
	        		  // characters 0–46 followed by "...".
	        		  if(introduction.length() > limitCharsCount){
	        			  String tempintro = introduction.substring(0, limitCharsCount);
	        			  to.setContent(tempintro+"...");
	        		  }else{
	        			  to.setContent(introduction);
	        		  }
	        		  
	        		  /**
	        		   * 获取首页推荐的行业分类
	        		   */
	        		  
	        		  if(outPageElement.getElementsByTagName("industrytype").item(0) != null){
	        			  // This runs after the database copy, so an XML industrytype with text
	        			  // replaces the industry taken from the local tables.
	        			  Element industrynode = 
		        				  (Element)outPageElement.getElementsByTagName("industrytype").item(0);
		        		  if(industrynode.getFirstChild() != null){
		        			  String industry = industrynode.getFirstChild().getNodeValue();
		        			  to.setIndustry(industry);
		        		  }
	        		  }
	        		  
	        		  /**
	        		   * 获取推荐图片路径
	        		   */
	        		  String imageimagepath = "";
	        		  if(outPageElement.getElementsByTagName("imagepath").item(0)!=null){
	        			  Element imageimagepathnode = (Element)outPageElement.
		        				  getElementsByTagName("imagepath").item(0);
		        		  if(imageimagepathnode.getFirstChild()!=null){
		        			  imageimagepath = imageimagepathnode.getFirstChild().getNodeValue();
		        		  }
	        		  }
	        		         		   
	        		  // Stays "" when the imagepath element is absent or empty.
	        		  to.setImagepath(imageimagepath);
	        		  /**
	        		   * 获取分享的链接
	        		   */
	        		  String url = "";
	        		  if(outPageElement.getElementsByTagName("url").item(0)!=null){
	        			  Element urlnode = (Element)outPageElement.
		        				  getElementsByTagName("url").item(0);
		        		  if(urlnode.getFirstChild() != null){
		        			  url = urlnode.getFirstChild().getNodeValue();
		        		  }
	        		  }
	        		  // The url defaults to "" under the same rule as imagepath.
	        		  to.setUrl(url);
	        		  // Records are appended to the caller's list, and that same list object is
	        		  // returned, so entries it already held are kept.
	        		  ralist.add(to);
	        	  }
	        	  
	          }
		  	  
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ralist;
	}
}
