package com.tormevex.cyej.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.DES.DesUtils;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.vo.AdvObject;
import com.tormevex.cyej.vo.InfoObject;
import com.tormevex.cyej.vo.QuanziVO;
import com.tormevex.cyej.vo.ServiceVO;
import com.tormevex.cyej.vo.ShangHuiObject;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.vo.UserAndIndustryObject;
import com.tormevex.cyej.vo.UserObject;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParserXML {

	public static TransObject parserxml(String xml) {
		TransObject to = new TransObject();
		try {
			SharedPreferences.Editor editor = null;
			if (CYEJService.sp != null) {
				editor = CYEJService.sp.edit();
			} else if (CYEJUtils.sp != null) {
				editor = CYEJUtils.sp.edit();
			}
			int count = 0;
			int totalCount = 0;
			/**
			 * 创建一个新的实例Factory
			 */
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			/**
			 * 使用DocumentBuilderFactory创建解析器
			 */
			DocumentBuilder db = dbf.newDocumentBuilder();
			/**
			 * 解析缓冲区的内容
			 */
			Document dom = db.parse(buf);
			/**
			 * 获得根元素结点
			 */
			Element root = dom.getDocumentElement();
			/**
			 * 获得type值
			 */
			Element typenode = (Element) root.getElementsByTagName("type")
					.item(0);
			String type = "";
			if (typenode != null) {
				if (typenode.getChildNodes().getLength() > 0) {
					type = typenode.getFirstChild().getNodeValue();
				}
			}
			String content = "";
			if (root.getElementsByTagName("content") != null) {
				Element contentnode = (Element) root.getElementsByTagName(
						"content").item(0);
				if (contentnode != null) {
					if (contentnode.getChildNodes().getLength() > 0) {
						content = contentnode.getFirstChild().getNodeValue();
					}
				}
			}
			if (type.equals("18")) {
				to.setType(type);
				to.setContent(content);
			} else {
				/**
				 * 获得actiontype值
				 */
				Element actiontypenode = (Element) root.getElementsByTagName(
						"actiontype").item(0);
				String actiontype = "";
				if (actiontypenode != null) {
					if (actiontypenode.getChildNodes().getLength() > 0) {
						actiontype = actiontypenode.getFirstChild()
								.getNodeValue();
					}
				}

				/**
				 * 获得cornet值
				 */
				String cornet = "";
				if (root.getElementsByTagName("cornet") != null) {
					Element cornetnode = (Element) root.getElementsByTagName(
							"cornet").item(0);
					if (cornetnode != null) {
						if (cornetnode.getChildNodes().getLength() > 0) {
							cornet = cornetnode.getFirstChild().getNodeValue();
						}
					}
				}

				/**
				 * 获得groupname的值
				 */
				String groupname = "";
				if (root.getElementsByTagName("groupname") != null) {
					Element groupnamenode = (Element) root.getElementsByTagName(
							"groupname").item(0);
					if (groupnamenode != null) {
						if (groupnamenode.getChildNodes().getLength() > 0) {
							groupname = groupnamenode.getFirstChild()
									.getNodeValue();
						}
					}
				}

				/**
				 * 获得groupid的值
				 */
				String groupid = "";
				if (root.getElementsByTagName("groupid") != null) {
					Element groupidnode = (Element) root.getElementsByTagName(
							"groupid").item(0);
					if (groupidnode != null) {
						if (groupidnode.getChildNodes().getLength() > 0) {
							groupid = groupidnode.getFirstChild()
									.getNodeValue();
						}
					}
				}

				/**
				 * 获得fk值
				 */
				String fk = "";
				if (root.getElementsByTagName("fk") != null) {
					Element fknode = (Element) root.getElementsByTagName("fk").item(0);
					if (fknode != null && fknode.getChildNodes().getLength() > 0) {
						fk = fknode.getFirstChild().getNodeValue();

						if (type.equals("1")) {
							if (CYEJService.sp != null) {
								count = CYEJService.sp.getInt(fk, 0);
								totalCount = CYEJService.sp.getInt("totalCount", 0);
							} else if (CYEJUtils.sp != null) {
								count = CYEJUtils.sp.getInt(fk, 0);
								totalCount = CYEJUtils.sp.getInt("totalCount", 0);
							}
							count++;
							totalCount++;
							if (totalCount < 0) {
								totalCount = 0;
							}
							editor.putInt(fk, count);
							editor.putInt("totalCount", totalCount);
							editor.commit();
						} else if (type.equals("101") || type.equals("102")
								|| type.equals("103") || type.equals("104")
								|| type.equals("105") || type.equals("106")) {

							if (CYEJService.sp != null) {
								count = CYEJService.sp.getInt(groupid, 0);
								totalCount = CYEJService.sp.getInt("totalCount", 0);
							} else if (CYEJUtils.sp != null) {
								count = CYEJUtils.sp.getInt(groupid, 0);
								totalCount = CYEJUtils.sp.getInt("totalCount", 0);
							}
							count++;
							totalCount++;
							if (totalCount < 0) {
								totalCount = 0;
							}
							editor.putInt(groupid, count);
							editor.putInt("totalCount", totalCount);
							editor.commit();
						}
					}
				}

				/**
				 * 获得name
				 */
				String name = "";
				if (root.getElementsByTagName("name") != null) {
					Element namenode = (Element) root.getElementsByTagName("name")
							.item(0);
					if (namenode != null) {
						if (namenode.getChildNodes().getLength() > 0) {
							name = namenode.getFirstChild().getNodeValue();
						}
					}

				}

				/**
				 * 获得receivedid值
				 */
				String reveivedid = "";
				if (root.getElementsByTagName("receiveid") != null) {
					Element receiveidnote = (Element) root.getElementsByTagName(
							"receiveid").item(0);
					if (receiveidnote != null) {
						if (receiveidnote.getChildNodes().getLength() > 0) {
							reveivedid = receiveidnote.getFirstChild()
									.getNodeValue();
						}

					}

				}
				/**
				 * 获得messageKey值
				 */
				String messageKey = "";
				if (root.getElementsByTagName("message_key") != null) {
					Element receiveidnote = (Element) root.getElementsByTagName(
							"message_key").item(0);
					if (receiveidnote != null) {
						if (receiveidnote.getChildNodes().getLength() > 0) {
							messageKey = receiveidnote.getFirstChild()
									.getNodeValue();
						}

					}

				}

				/**
				 * 获取askid值
				 */
				String askid = "";
				if (root.getElementsByTagName("askid") != null) {
					Element askidnode = (Element) root.getElementsByTagName(
							"askid").item(0);
					if (askidnode != null) {
						if (askidnode.getChildNodes().getLength() > 0) {
							askid = askidnode.getFirstChild().getNodeValue();
						}

					}
				}

				/**
				 * 获取url的值
				 */
				String url = "";
				if (root.getElementsByTagName("url") != null) {
					Element urlnode = (Element) root.getElementsByTagName("url")
							.item(0);
					if (urlnode != null) {
						if (urlnode.getChildNodes().getLength() > 0) {
							url = urlnode.getFirstChild().getNodeValue();
						}
					}
				}


				/**
				 * 获取图片路径,不一定有
				 */
				String imagePath = "";
				if (root.getElementsByTagName("imagepath") != null) {
					Element imagenode = (Element) root.getElementsByTagName(
							"imagepath").item(0);
					if (imagenode != null) {
						if (imagenode.getChildNodes().getLength() > 0) {
							imagePath = imagenode.getFirstChild().getNodeValue();
						}
					}
				}

				
				/**
				 * 获取语音或视频时间的值
				 */
				String audiotime = "";
				if (root.getElementsByTagName("audiotime") != null) {
					Element audiotimenode = (Element) root.getElementsByTagName(
							"audiotime").item(0);
					if (audiotimenode != null) {
						if (audiotimenode.getChildNodes().getLength() > 0) {
							audiotime = audiotimenode.getFirstChild()
									.getNodeValue();
						}
					}
				}

				/**
				 * 获得time
				 */
				Element timenode = (Element) root.getElementsByTagName("time")
						.item(0);
				String time = "";
				if (timenode != null && timenode.getChildNodes().getLength() > 0) {
					time = timenode.getFirstChild().getNodeValue();
				}

				/**
				 * 将获得的数据添加到transObject中
				 */
				to.setType(type);
				to.setFk(fk);
				if(type.equals("1")){
					to.setFromfk(fk);
					to.setAskid(askid);
				}else{
					to.setFromfk(reveivedid);
					to.setAskid(fk);
				}
				to.setActiontype(actiontype);
				to.setCornet(cornet);
				to.setPhoneNumber(cornet);
				to.setName(name);
				to.setUrl(url);
				to.setReceivedid(reveivedid);
				if (!"".equals(url)) {
					to.setContent(url);
				} else {
					to.setContent(content);
				}

				to.setEmpty3(audiotime);
				to.setGroupid(groupid);

				to.setTime(time);
				to.setAcceptorrefused("success");
				to.setIsread(groupname);
				to.setImagepath(imagePath);
				to.setMessageKey(messageKey);
				to.setCount(count + "");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return to;
	}

	public static void parserTranXML(String xml,
			ArrayList<TransObject> tlist, CommonActivity context,ImageGetterCache imageGetter) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();

			NodeList tranlist = root.getElementsByTagName("outPage");
			DBLogic dblogic = new DBLogic(context);

			String next = "";
			if (root.getElementsByTagName("nextPage") != null) {
				Element nextnode = (Element) root.getElementsByTagName(
						"nextPage").item(0);
				if (nextnode != null && nextnode.getFirstChild() != null) {
					next = nextnode.getFirstChild().getNodeValue();
				}
			}
			String newadscount = "";
			if (root.getElementsByTagName("newadscount") != null) {
				Element newadscountnode = (Element) root.getElementsByTagName(
						"newadscount").item(0);
				if (newadscountnode != null) {
					newadscount = newadscountnode.getFirstChild().getNodeValue();
				}
			}

			for (int i = 0; i < tranlist.getLength(); i++) {
				TransObject to = new TransObject();
				Element tranElement = (Element) tranlist.item(i);

				String tid = "";
				if (tranElement.getElementsByTagName("tid") != null) {
					Element tidnode = (Element) tranElement
							.getElementsByTagName("tid").item(0);
					if (tidnode != null && tidnode.getFirstChild() != null) {
						tid = tidnode.getFirstChild().getNodeValue();
					}
				}

				String title = "";
				if (tranElement.getElementsByTagName("title") != null) {
					Element titlenode = (Element) tranElement
							.getElementsByTagName("title").item(0);
					if (titlenode != null && titlenode.getFirstChild() != null) {
						title = titlenode.getFirstChild().getNodeValue();
					}
				}

				String tdate = "";
				if (tranElement.getElementsByTagName("tdate") != null) {
					Element tdatenode = (Element) tranElement
							.getElementsByTagName("tdate").item(0);
					if (tdatenode != null) {
						if (tdatenode.getChildNodes().getLength() > 0) {
							tdate = tdatenode.getFirstChild().getNodeValue();
						}
					}
				}

				String fromfk = "";
				if (tranElement.getElementsByTagName("fromfk") != null) {
					Element fromfknode = (Element) tranElement.getElementsByTagName(
							"fromfk").item(0);
					if (fromfknode != null && fromfknode.getFirstChild() != null) {
						fromfk = fromfknode.getFirstChild().getNodeValue();
						TransObject fromObject = dblogic.queryUserAndIndustryByFk1(fromfk);
							to.setFromPicpath(fromObject.getPicPath());
							to.setFrompic(fromObject.getHeadpic());
							to.setFromType(fromObject.getType());
							to.setIndustry(fromObject.getIndustry());
					}
				}

				String fromname = "";
				if (tranElement.getElementsByTagName("fromname") != null) {
					Element fromnamenode = (Element) tranElement.getElementsByTagName(
							"fromname").item(0);
					if (fromnamenode != null && fromnamenode.getFirstChild() != null) {
						fromname = fromnamenode.getFirstChild().getNodeValue();
					}
				}

				String tofk = "";
				if (tranElement.getElementsByTagName("tofk") != null) {
					Element tofknode = (Element) tranElement.getElementsByTagName(
							"tofk").item(0);
					if (tofknode != null && tofknode.getFirstChild() != null) {
						tofk = tofknode.getFirstChild().getNodeValue();
						TransObject toObject = dblogic.queryUserAndIndustryByFk1(tofk);
							to.setToPicpath(toObject.getPicPath());
							to.setTopic(toObject.getHeadpic());
							to.setToType(toObject.getType());
							to.setIndustry(toObject.getIndustry());
					}
				}

				String toname = "";
				if (tranElement.getElementsByTagName("toname") != null) {
					Element tonamenode = (Element) tranElement.getElementsByTagName(
							"toname").item(0);
					if (tonamenode != null && tonamenode.getFirstChild() != null) {
						toname = tonamenode.getFirstChild().getNodeValue();
					}
				}

				String money = "";
				if (tranElement.getElementsByTagName("money") != null) {
					Element moneynode = (Element) tranElement.getElementsByTagName(
							"money").item(0);
					if (moneynode != null && moneynode.getFirstChild() != null) {
						money = moneynode.getFirstChild().getNodeValue();
					}
				}
				String url = "";
				if (tranElement.getElementsByTagName("url") != null) {
					Element urlnode = (Element) tranElement
							.getElementsByTagName("url").item(0);
					if (urlnode != null && urlnode.getFirstChild() != null) {
						url = urlnode.getFirstChild().getNodeValue();
					}
				}

				to.setTid(tid);
				to.setTitle(title);
				to.setTdate(tdate);
				to.setFromfk(fromfk);
				to.setFromname(fromname);
				to.setTofk(tofk);
				to.setToname(toname);
				to.setNext(next);
				to.setMoney(money);
				to.setCount(newadscount);
				to.setUrl(url);
				tlist.add(to);

			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	public static void parserbusinessinfo(String xml,
			ArrayList<Map<String, Object>> grouplist,
			ArrayList<List<Map<String, Object>>> childlist) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();

			NodeList firstlist = root.getElementsByTagName("first");
			for (int i = 0; i < firstlist.getLength(); i++) {
				Map<String, Object> groupdata = new HashMap<String, Object>();
				Element firstnode = (Element) firstlist.item(i);
				Element typenode = (Element) firstnode.getElementsByTagName(
						"type").item(0);
				String type = typenode.getFirstChild().getNodeValue();
				Element titlenode = (Element) firstnode.getElementsByTagName(
						"title").item(0);
				String title = titlenode.getFirstChild().getNodeValue();
				Element desnode = (Element) firstnode.getElementsByTagName(
						"des").item(0);
				String des = desnode.getFirstChild().getNodeValue();
				Element urlnode = (Element) firstnode.getElementsByTagName(
						"url").item(0);
				String url = urlnode.getFirstChild().getNodeValue();

				groupdata.put("type", type);
				groupdata.put("title", title);
				groupdata.put("des", des);
				groupdata.put("url", url);
				grouplist.add(groupdata);
				NodeList newslist = firstnode.getElementsByTagName("news");
				List<Map<String, Object>> childdata = new ArrayList<Map<String, Object>>();
				for (int j = 0; j < newslist.getLength(); j++) {
					Map<String, Object> childcontent = new HashMap<String, Object>();
					Element newsnode = (Element) newslist.item(j);
					Element newstitlenode = (Element) newsnode
							.getElementsByTagName("title").item(0);
					String newstitle = newstitlenode.getFirstChild()
							.getNodeValue();
					Element newstimenode = (Element) newsnode
							.getElementsByTagName("time").item(0);
					String newstime = newstimenode.getFirstChild()
							.getNodeValue();
					Element newsurlnode = (Element) newsnode
							.getElementsByTagName("url").item(0);
					String newsurl = newsurlnode.getFirstChild().getNodeValue();
					childcontent.put("title", newstitle);
					childcontent.put("time", newstime);
					childcontent.put("newsurl", newsurl);
					childdata.add(childcontent);
				}
				childlist.add(childdata);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void parserrminfo(String xml,
			ArrayList<Map<String, Object>> grouplist,
			ArrayList<List<Map<String, Object>>> childlist) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();

			NodeList firstlist = root.getElementsByTagName("first");
			for (int i = 0; i < firstlist.getLength(); i++) {
				Map<String, Object> groupdata = new HashMap<String, Object>();
				Element firstnode = (Element) firstlist.item(i);
				Element typenode = (Element) firstnode.getElementsByTagName(
						"type").item(0);
				String type = typenode.getFirstChild().getNodeValue();
				Element titlenode = (Element) firstnode.getElementsByTagName(
						"title").item(0);
				String title = titlenode.getFirstChild().getNodeValue();
				Element desnode = (Element) firstnode.getElementsByTagName(
						"des").item(0);
				String des = desnode.getFirstChild().getNodeValue();
				Element urlnode = (Element) firstnode.getElementsByTagName(
						"url").item(0);
				String url = urlnode.getFirstChild().getNodeValue();

				groupdata.put("type", type);
				groupdata.put("title", title);
				groupdata.put("des", des);
				groupdata.put("url", url);
				grouplist.add(groupdata);
				NodeList newslist = firstnode.getElementsByTagName("news");
				List<Map<String, Object>> childdata = new ArrayList<Map<String, Object>>();
				for (int j = 0; j < newslist.getLength(); j++) {
					Map<String, Object> childcontent = new HashMap<String, Object>();
					Element newsnode = (Element) newslist.item(j);
					Element newstitlenode = (Element) newsnode
							.getElementsByTagName("title").item(0);
					String newstitle = newstitlenode.getFirstChild()
							.getNodeValue();
					Element newstimenode = (Element) newsnode
							.getElementsByTagName("time").item(0);
					String newstime = newstimenode.getFirstChild()
							.getNodeValue();
					Element newsurlnode = (Element) newsnode
							.getElementsByTagName("url").item(0);
					String newsurl = newsurlnode.getFirstChild().getNodeValue();
					childcontent.put("title", newstitle);
					childcontent.put("time", newstime);
					childcontent.put("newsurl", newsurl);
					childdata.add(childcontent);
				}
				childlist.add(childdata);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void parsernewslistxml(String xml,
			ArrayList<TransObject> alist) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();

			Element nextnode = (Element) root.getElementsByTagName("next")
					.item(0);
			String next = nextnode.getFirstChild().getNodeValue();

			Element typenode = (Element) root.getElementsByTagName("type")
					.item(0);
			String type = "";
			if (typenode.getFirstChild() != null) {
				type = typenode.getFirstChild().getNodeValue();
			}
			

			NodeList newslist = root.getElementsByTagName("news");
			for (int i = 0; i < newslist.getLength(); i++) {
				TransObject to = new TransObject();
				Element newsnode = (Element) newslist.item(i);
				Element titlenode = (Element) newsnode.getElementsByTagName(
						"title").item(0);
				String title = titlenode.getFirstChild().getNodeValue();

				Element timenode = (Element) newsnode.getElementsByTagName(
						"time").item(0);
				String time = timenode.getFirstChild().getNodeValue();

				Element urlnode = (Element) newsnode.getElementsByTagName("url")
						.item(0);
				String url = urlnode.getFirstChild().getNodeValue();

				to.setType(type);
				to.setName(title);
				to.setTime(time);
				to.setUrl(url);
				to.setNext(next);
				alist.add(to);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static InfoObject parsernewsxml(String xml) {
		InfoObject info = new InfoObject();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();

			Element titlenode = (Element) root.getElementsByTagName("title")
					.item(0);
			String title = titlenode.getFirstChild().getNodeValue();

			Element urlnode = (Element) root.getElementsByTagName("url").item(0);
			String url = urlnode.getFirstChild().getNodeValue();

			Element prevnode = (Element) root.getElementsByTagName("pre").item(
					0);
			String prev = "";
			if (prevnode.getFirstChild() != null) {
				prev = prevnode.getFirstChild().getNodeValue();
			}

			Element nextnode = (Element) root.getElementsByTagName("next").item(
					0);
			String next = "";
			if (nextnode.getFirstChild() != null) {
				next = nextnode.getFirstChild().getNodeValue();
			}

			info.setTitle(title);
			info.setUrl(url);
			info.setPrevurl(prev);
			info.setNexturl(next);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public static void parseradvxml(String xml, ArrayList<AdvObject> advlist) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			NodeList adslist = root.getElementsByTagName("ads");
			Element ads = (Element) adslist.item(0);
			NodeList advnodelist = ads.getElementsByTagName("ad");

			for (int i = 0; i < advnodelist.getLength(); i++) {
				AdvObject advobject = new AdvObject();
				Element adnode = (Element) advnodelist.item(i);
				Element titlenode = (Element) adnode.getElementsByTagName(
						"title").item(0);
				String title = titlenode.getFirstChild().getNodeValue();
				Element aidnode = (Element) adnode.getElementsByTagName("aid")
						.item(0);
				String aid = aidnode.getFirstChild().getNodeValue();
				Element urlnode = (Element) adnode.getElementsByTagName("url")
						.item(0);
				String url = "";
				if (urlnode != null) {
					url = urlnode.getFirstChild().getNodeValue();
				}
				Element imgnode = (Element) adnode.getElementsByTagName(
						"img_url").item(0);
				String imgurl = "";
				if (imgnode != null) {
					try {
						imgurl = imgnode.getFirstChild().getNodeValue();
					} catch (NullPointerException e) {
					}

				}
				advobject.setAdvid(aid);
				advobject.setTitle(title);
				advobject.setUrl(url);
				advobject.setImagepath(imgurl);
				advlist.add(advobject);
			}

		} catch (Exception e) {
		}
	}

	public static void parserNewsxml(String xml, ArrayList<AdvObject> advlist) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			Element ads = (Element) root.getElementsByTagName("list").item(0);

			Element nextnode = (Element) root.getElementsByTagName("next")
					.item(0);
			String next = nextnode.getFirstChild().getNodeValue();

			NodeList advnodelist = ads.getElementsByTagName("ads");

			for (int i = 0; i < advnodelist.getLength(); i++) {
				AdvObject advobject = new AdvObject();
				Element adnode = (Element) advnodelist.item(i);
				Element titlenode = (Element) adnode.getElementsByTagName(
						"title").item(0);
				String title = titlenode.getFirstChild().getNodeValue();
				Element timenode = (Element) adnode.getElementsByTagName("time")
						.item(0);
				String time = timenode.getFirstChild().getNodeValue();

				Element urlnode = (Element) adnode.getElementsByTagName("url")
						.item(0);
				String url = "";
				if (urlnode != null) {
					url = urlnode.getFirstChild().getNodeValue();
				}
				advobject.setTime(time);
				advobject.setTitle(title);
				advobject.setUrl(url);
				advobject.setNext(next);
				advlist.add(advobject);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void parserJingjixml(String xml, ArrayList<AdvObject> advlist) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			Element ads = (Element) root.getElementsByTagName("list").item(0);

			Element nextnode = (Element) root.getElementsByTagName("next")
					.item(0);
			String next = nextnode.getFirstChild().getNodeValue();

			NodeList advnodelist = ads.getElementsByTagName("news");

			for (int i = 0; i < advnodelist.getLength(); i++) {
				AdvObject advobject = new AdvObject();
				Element adnode = (Element) advnodelist.item(i);
				Element titlenode = (Element) adnode.getElementsByTagName(
						"title").item(0);
				String title = titlenode.getFirstChild().getNodeValue();
				Element timenode = (Element) adnode.getElementsByTagName("time")
						.item(0);
				String time = timenode.getFirstChild().getNodeValue();

				Element urlnode = (Element) adnode.getElementsByTagName("url")
						.item(0);
				String url = "";
				if (urlnode != null) {
					url = urlnode.getFirstChild().getNodeValue();
				}
				advobject.setTime(time);
				advobject.setTitle(title);
				advobject.setUrl(url);
				advobject.setNext(next);
				advlist.add(advobject);
			}

		} catch (Exception e) {
			throw new NullPointerException("xml解析错误" + e.getMessage());
		}
	}

	public static void parserFuwuxml(String xml, ArrayList<ServiceVO> bjlist,
			ArrayList<ServiceVO> ptlist) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();

			NodeList nodelist = root.getElementsByTagName("outPage");

			for (int i = 0; i < nodelist.getLength(); i++) {
				ServiceVO so = new ServiceVO();
				Element node = (Element) nodelist.item(i);
				Element aidnode = (Element) node.getElementsByTagName("aid")
						.item(0);
				String aid = aidnode.getFirstChild().getNodeValue();

				Element telnode = (Element) node.getElementsByTagName("tel")
						.item(0);
				String tel = "";
				if (telnode != null) {
					if (telnode.getFirstChild() != null) {
						tel = telnode.getFirstChild().getNodeValue();
					}
				}
				Element namenode = (Element) node.getElementsByTagName("name")
						.item(0);
				String name = namenode.getFirstChild().getNodeValue();

				Element typevaluenode = (Element) node.getElementsByTagName(
						"typevalue").item(0);
				String typevalue = typevaluenode.getFirstChild().getNodeValue();

				Element urlnode = (Element) node.getElementsByTagName("url")
						.item(0);
				String url = "";
				if (urlnode != null) {
					if (urlnode.getFirstChild() != null) {
						url = urlnode.getFirstChild().getNodeValue();
					}
				}

				String icon = "";

				Element iconvaluenode = (Element) node.getElementsByTagName(
						"icon").item(0);
				if (iconvaluenode != null && iconvaluenode.getFirstChild() != null) {
					icon = iconvaluenode.getFirstChild().getNodeValue();
				}

				so.setAid(aid);
				so.setTypevalue(typevalue);
				so.setImgpath(icon);
				so.setTel(tel);
				so.setName(name);
				so.setUrl(url);
				if ("1".equals(typevalue)) {
					ptlist.add(so);
				} else if ("2".equals(typevalue)) {
					bjlist.add(so);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析好友列表
	 */
	public static UserAndIndustryObject checkUserObject(String xml) {
		SharedPreferences.Editor editor = null;
		if (CYEJService.sp != null) {
			editor = CYEJService.sp.edit();
		} else if (CYEJUtils.sp != null) {
			editor = CYEJUtils.sp.edit();
		}
		UserAndIndustryObject uao = new UserAndIndustryObject();
		try {
			/**
			 * 创建一个新的实例Factory
			 */
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			/**
			 * 使用DocumentBuilderFactory创建解析器
			 */
			DocumentBuilder db = dbf.newDocumentBuilder();
			/**
			 * 解析缓冲区的内容
			 */
			Document dom = db.parse(buf);
			/**
			 * 获得根元素结点
			 */
			Element root = dom.getDocumentElement();
			
			Element usertimenode = (Element) root.getElementsByTagName("time")
					.item(0);
			String usertime = "";
			if (usertimenode.getFirstChild() != null) {
				usertime = usertimenode.getFirstChild().getNodeValue();
			}
			uao.setUsertime(usertime);
			
			/**
			 * 获得users
			 */
			NodeList userlist = root.getElementsByTagName("user");
			if (userlist != null) {
					DesUtils du = DesUtils.getDesUtils();
				/**
				 * 轮询每一个user
				 */
				for (int i = 0; i < userlist.getLength(); i++) {
					UserObject uo = new UserObject();
					Element userelement = (Element) userlist.item(i);
					String cornet = "";
					if (userelement.getElementsByTagName("cornet") != null) {
						Element cornetnode = (Element) userelement
								.getElementsByTagName("cornet").item(0);
						if (cornetnode != null) {
							if (cornetnode.getChildNodes().getLength() > 0) {
								cornet = cornetnode.getFirstChild()
										.getNodeValue();

								cornet = du.encrypt(cornet);
							}
						}
					}

					String name = "";
					if (userelement.getElementsByTagName("name") != null) {
						Element namenode = (Element) userelement
								.getElementsByTagName("name").item(0);
						if (namenode != null) {
							if (namenode.getChildNodes().getLength() > 0) {
								name = namenode.getFirstChild()
										.getNodeValue();
							}
						}
					}

					String company = "";
					if (userelement.getElementsByTagName("company") != null) {
						Element companynode = (Element) userelement
								.getElementsByTagName("company").item(0);
						if (companynode != null) {
							if (companynode.getChildNodes().getLength() > 0) {
								company = companynode.getFirstChild()
										.getNodeValue();
							}
						}
					}

					String post = "";
					if (userelement.getElementsByTagName("post") != null) {
						Element postnode = (Element) userelement
								.getElementsByTagName("post").item(0);
						if (postnode != null) {
							if (postnode.getChildNodes().getLength() > 0) {
								post = postnode.getFirstChild()
										.getNodeValue();
							}
						}
					}
					String type = "";
					if (userelement.getElementsByTagName("type") != null) {
						Element typenode = (Element) userelement
								.getElementsByTagName("type").item(0);
						if (typenode != null) {
							if (typenode.getChildNodes().getLength() > 0) {
								type = typenode.getFirstChild()
										.getNodeValue();
							}
						}
					}
					String city = "";
					if (userelement.getElementsByTagName("city") != null) {
						Element citynode = (Element) userelement
								.getElementsByTagName("city").item(0);
						if (citynode != null) {
							if (citynode.getChildNodes().getLength() > 0) {
								city = citynode.getFirstChild().getNodeValue();
							}
						}
					}
					String fk = "";
					if (userelement.getElementsByTagName("fk") != null) {
						Element fknode = (Element) userelement
								.getElementsByTagName("fk").item(0);
						if (fknode != null) {
							if (fknode.getChildNodes().getLength() > 0) {
								fk = fknode.getFirstChild().getNodeValue();
							}
						}
					}
					String checkstatus ="0";
					if (userelement.getElementsByTagName("checkstatus") != null) {
						Element checkstatusnode = (Element) userelement
								.getElementsByTagName("checkstatus").item(0);
						if (checkstatusnode != null) {
							if (checkstatusnode.getChildNodes().getLength() > 0) {
							  checkstatus = checkstatusnode.getFirstChild()
										.getNodeValue();
							  
							  if(fk.equals(CYEJUtils.checkUserId)){
									editor.putString("checkstatus", checkstatus);
									editor.commit();
									CYEJUtils.checkstatus = checkstatus;
						      }  
							} 
						}
					}
					String isdelete = "";
					if(userelement.getElementsByTagName("isdelete") != null){
						Element isDeletenode = (Element) userelement.getElementsByTagName("isdelete").item(0);
						if(isDeletenode != null){
							if(isDeletenode.getChildNodes().getLength() > 0){
								isdelete = isDeletenode.getFirstChild().getNodeValue();
							}
						}
					}
					String tj = "";
					if (userelement.getElementsByTagName("tj") != null) {
						Element tjnode = (Element) userelement
								.getElementsByTagName("tj").item(0);
						if (tjnode != null) {
							if (tjnode.getChildNodes().getLength() > 0) {
								tj = tjnode.getFirstChild()
										.getNodeValue();
							}
						}
					}
					String state = "2";
					if (userelement.getElementsByTagName("state") != null) {
						Element statenode = (Element) userelement
								.getElementsByTagName("state").item(0);
						if (statenode != null) {
							if (statenode.getChildNodes().getLength() > 0) {
								state = statenode.getFirstChild()
										.getNodeValue();
								if(fk.equals(CYEJUtils.checkUserId)){
									editor.putString("state", state);
									editor.commit();
									CYEJUtils.userstate = state;
						         } 
							}
						}
					}

					String index = "";
					if (userelement.getElementsByTagName("index") != null) {
						Element indexnode = (Element) userelement
								.getElementsByTagName("index").item(0);
						if (indexnode != null) {
							if (indexnode.getChildNodes().getLength() > 0) {
								index = indexnode.getFirstChild()
										.getNodeValue();
							}
						}
					}
					
					String pic = "";
					if (userelement.getElementsByTagName("pic") != null) {
						Element picnode = (Element) userelement
								.getElementsByTagName("pic").item(0);
						if (picnode != null) {
							if (picnode.getChildNodes().getLength() > 0) {
								pic = picnode.getFirstChild()
										.getNodeValue();
							}
						}
					}
					String two = "";
					if (userelement.getElementsByTagName("two") != null) {
						Element twonode = (Element) userelement
								.getElementsByTagName("two").item(0);
						if (twonode != null) {
							if (twonode.getChildNodes().getLength() > 0) {
								two = twonode.getFirstChild()
										.getNodeValue();
							}
						}
					}
					uo.setCornet(cornet);
					uo.setName(name);
					uo.setCompany(company);
					uo.setPost(post);
					if (!TextUtils.isEmpty(type)) {
						uo.setIndustrytype(Integer.parseInt(type));
					}
					uo.setAbbreviation(index);
					uo.setPic(pic);
					uo.setTj(checkstatus);
					uo.setState(state);
					uo.setCity(city);
					uo.setFk(fk);
					uo.setIsDelete(isdelete);
					uo.setTwo(two);
					uao.getUserlist().add(uo);
					
				}
				return uao;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uao;
	}

	/**
	 * 解析推荐好友列表
	 * 
	 * @param xml
	 * @param advlist
	 */
	public static ArrayList<TransObject> parserRecommendXML(String xml,
			ArrayList<TransObject> advlist, CommonActivity context) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();

			Element nextnode = (Element) root
					.getElementsByTagName("nextPage").item(0);
			String next = nextnode.getFirstChild().getNodeValue();

			NodeList advnodelist = root.getElementsByTagName("outPage");

			for (int i = 0; i < advnodelist.getLength(); i++) {
				TransObject advobject = new TransObject();
				Element adnode = (Element) advnodelist.item(i);
				String fk = "";
				if (adnode.getElementsByTagName("fk") != null) {
					Element fknode = (Element) adnode.getElementsByTagName(
							"fk").item(0);
					if (fknode != null) {
						if (fknode.getChildNodes().getLength() > 0) {
							fk = fknode.getFirstChild().getNodeValue();
							DBLogic dblogic = new DBLogic(context);
							TransObject tempto = dblogic.queryUserAndIndustryByFk1(fk);
								advobject.setName(tempto.getName());
								advobject.setPhoneNumber(tempto.getPhoneNumber());
								advobject.setIndustry(tempto.getIndustry());
								advobject.setPicPath(tempto.getPicPath());
						}
					}
				}

				String aid = "";
				if (adnode.getElementsByTagName("aid") != null) {
					Element aidnode = (Element) adnode.getElementsByTagName(
							"aid").item(0);
					if (aidnode != null) {
						if (aidnode.getChildNodes().getLength() > 0) {
							aid = aidnode.getFirstChild().getNodeValue();
						}
					}
				}

				String content = "";
				if (adnode.getElementsByTagName("content") != null) {
					Element contentnode = (Element) adnode
							.getElementsByTagName("content").item(0);
					if (contentnode != null) {
						if (contentnode.getChildNodes().getLength() > 0) {
							content = contentnode.getFirstChild()
									.getNodeValue();
						}
					}
				}

				String imagestatus = "";
				if (adnode.getElementsByTagName("imagestatus") != null) {
					Element imagestatusnode = (Element) adnode
							.getElementsByTagName("imagestatus").item(0);
					if (imagestatusnode != null) {
						if (imagestatusnode.getChildNodes().getLength() > 0) {
							imagestatus = imagestatusnode.getFirstChild()
									.getNodeValue();
						}
					}
				}

				String imagepath = "";
				if (adnode.getElementsByTagName("imagepath") != null) {
					Element imagepathnode = (Element) adnode
							.getElementsByTagName("imagepath").item(0);
					if (imagepathnode != null) {
						if (imagepathnode.getChildNodes().getLength() > 0) {
							imagepath = imagepathnode.getFirstChild()
									.getNodeValue();
						}
					}
				}

				String time = "";
				if (adnode.getElementsByTagName("time") != null) {
					Element timenode = (Element) adnode.getElementsByTagName(
							"time").item(0);
					if (timenode != null) {
						if (timenode.getChildNodes().getLength() > 0) {
							time = timenode.getFirstChild().getNodeValue();
						}
					}
				}

				advobject.setFk(fk);
				advobject.setAid(aid);
				advobject.setContent(content);
				advobject.setImagestatus(imagestatus);
				advobject.setImagepath(imagepath);
				advobject.setTime(time);
				advobject.setNext(next);
				advlist.add(advobject);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return advlist;

	}

	/**
	 * 解析个人名片xml
	 * 
	 * @param xml
	 * @param to
	 */
	public static void parserIntroXML(String xml, TransObject to) {
		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();

			String fk = "";
			if (root.getElementsByTagName("fk") != null) {
				Element fknode = (Element) root.getElementsByTagName("fk")
						.item(0);
				if (fknode != null) {
					if (fknode.getChildNodes().getLength() > 0) {
						fk = fknode.getFirstChild().getNodeValue();
					}
				}
			}

			String address = "";
			if (root.getElementsByTagName("address") != null) {
				Element addressnode = (Element) root.getElementsByTagName(
						"address").item(0);
				if (addressnode != null) {
					if (addressnode.getChildNodes().getLength() > 0) {
						address = addressnode.getFirstChild().getNodeValue();
					}
				}
			}

			String introduction = "";
			if (root.getElementsByTagName("introduction") != null) {
				Element introductionnode = (Element) root.getElementsByTagName(
						"introduction").item(0);
				if (introductionnode != null) {
					if (introductionnode.getChildNodes().getLength() > 0) {
						introduction = introductionnode.getFirstChild()
								.getNodeValue();
					}
				}
			}

			String imagepath = "";
			if (root.getElementsByTagName("imagepath") != null) {
				Element imagepathnode = (Element) root.getElementsByTagName(
						"imagepath").item(0);
				if (imagepathnode != null) {
					if (imagepathnode.getChildNodes().getLength() > 0) {
						imagepath = imagepathnode.getFirstChild()
								.getNodeValue();
					}
				}
			}

			String tel = "";
			if (root.getElementsByTagName("tel") != null) {
				Element telnode = (Element) root.getElementsByTagName("tel")
						.item(0);
				if (telnode != null) {
					if (telnode.getChildNodes().getLength() > 0) {
						tel = telnode.getFirstChild().getNodeValue();
					}
				}
			}
			to.setFk(fk);
			to.setCompany(address);
			to.setContent(introduction);
			to.setPhoneNumber(tel);
			to.setPicPath(imagepath);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void parserQuanziXML(String xml, ArrayList<QuanziVO> list,
			boolean tag, SharedPreferences.Editor editor) {
		try {
			int my = 0;
			int other = 0;
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			NodeList outpagelist = root.getElementsByTagName("outPage");
			
			Element nextpagenode = (Element) root.getElementsByTagName("nextPage").item(0);
			String next = nextpagenode.getFirstChild().getNodeValue();
			
			String createdate = "";
			if (root.getElementsByTagName("createdate") != null) {
				Element createdatenode = (Element) root.getElementsByTagName(
						"createdate").item(0);
				if (createdatenode != null) {
					if (createdatenode.getChildNodes().getLength() > 0) {
						createdate = createdatenode.getFirstChild()
								.getNodeValue();
						if (editor != null) {
							editor.putString("createdate", createdate);
						    editor.commit();
						}
					}
				}
			}
			for (int i = 0; i < outpagelist.getLength(); i++) {

				QuanziVO qvo = new QuanziVO();
				QuanziVO qvo1 = new QuanziVO();
				Element outPageElement = (Element) outpagelist.item(i);

				String groupid = "";
				if (outPageElement.getElementsByTagName("groupid") != null) {
					Element groupidnode = (Element) outPageElement
							.getElementsByTagName("groupid").item(0);
					if (groupidnode != null) {
						if (groupidnode.getChildNodes().getLength() > 0) {
							groupid = groupidnode.getFirstChild()
									.getNodeValue();
						}
					}
				}

				String groupname = "";
				if (outPageElement.getElementsByTagName("groupname") != null) {
					Element groupnamenode = (Element) outPageElement
							.getElementsByTagName("groupname").item(0);
					if (groupnamenode != null) {
						if (groupnamenode.getChildNodes().getLength() > 0) {
							groupname = groupnamenode.getFirstChild()
									.getNodeValue();
						}
					}
				}

				String usercount = "";
				if (outPageElement.getElementsByTagName("usercount") != null) {
					Element usercountnode = (Element) outPageElement
							.getElementsByTagName("usercount").item(0);
					if (usercountnode != null) {
						if (usercountnode.getChildNodes().getLength() > 0) {
							usercount = usercountnode.getFirstChild()
									.getNodeValue();
						}
					}
				}

				String usersfk = "";
				if (outPageElement.getElementsByTagName("usersfk") != null) {
					Element usersfknode = (Element) outPageElement
							.getElementsByTagName("usersfk").item(0);
					if (usersfknode != null) {
						if (usersfknode.getChildNodes().getLength() > 0) {
							usersfk = usersfknode.getFirstChild()
									.getNodeValue();
						}
					}
				}

				String label = "";
				if (outPageElement.getElementsByTagName("label") != null) {
					Element labelnode = (Element) outPageElement
							.getElementsByTagName("label").item(0);
					if (labelnode != null) {
						if (labelnode.getChildNodes().getLength() > 0) {
							label = labelnode.getFirstChild().getNodeValue();
						}
					}
				}

				String isself = "";
				if (outPageElement.getElementsByTagName("isself") != null) {
					Element isselfnode = (Element) outPageElement
							.getElementsByTagName("isself").item(0);
					if (isselfnode != null) {
						if (isselfnode.getChildNodes().getLength() > 0) {
							isself = isselfnode.getFirstChild().getNodeValue();
						}
					}
				}

				String isnew = "";
				if (outPageElement.getElementsByTagName("isnew") != null) {
					Element isnewnode = (Element) outPageElement
							.getElementsByTagName("isnew").item(0);
					if (isnewnode != null) {
						if (isnewnode.getChildNodes().getLength() > 0) {
							isnew = isnewnode.getFirstChild().getNodeValue();
						}
					}
				}

				qvo.setGroupId(groupid);
				qvo.setGroupName(groupname);
				qvo.setIsSelf(isself);
				qvo.setLabel(label);
				qvo.setNext(next);
				qvo.setCreatedate(createdate);
				qvo.setUserCount(usercount);
				qvo.setUsersFk(usersfk);
				qvo.setIsNew(isnew);

				if (isself.equals("1") && my == 0 && tag) {
                    my = 1;
					qvo1.setIsSelf("1");
					list.add(qvo1);
				}
				if (isself.equals("0") && other == 0 && tag) {
					other = 1;
					qvo1.setIsSelf("0");
					list.add(qvo1);
				}
				list.add(qvo);

			}

		} catch (Exception e) {
		}
	}

	public static void parserQuanziXML(String xml, ArrayList<QuanziVO> list,
			ArrayList<String> groupNames) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			NodeList outpagelist = root.getElementsByTagName("outPage");

			groupNames.add("请选择圈子分类");
			for (int i = 0; i < outpagelist.getLength(); i++) {

				QuanziVO qvo = new QuanziVO();
				Element outPageElement = (Element) outpagelist.item(i);

				String groupid = "";
				if (outPageElement.getElementsByTagName("groupid") != null) {
					Element groupidnode = (Element) outPageElement
							.getElementsByTagName("groupid").item(0);
					if (groupidnode != null) {
						if (groupidnode.getChildNodes().getLength() > 0) {
							groupid = groupidnode.getFirstChild()
									.getNodeValue();
						}
					}
				}

				String groupname = "";
				if (outPageElement.getElementsByTagName("groupname") != null) {
					Element groupnamenode = (Element) outPageElement
							.getElementsByTagName("groupname").item(0);
					if (groupnamenode != null) {
						if (groupnamenode.getChildNodes().getLength() > 0) {
							groupname = groupnamenode.getFirstChild()
									.getNodeValue();
						}
					}
				}

				qvo.setGroupId(groupid);
				qvo.setGroupName(groupname);
				groupNames.add(groupname);
				list.add(qvo);

			}

		} catch (Exception e) {
		}
	}

	public static void parserResouceXML(String xml, ArrayList<QuanziVO> list,
			boolean tag) {

		try {
			int my = 0;
			int other = 0;
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			NodeList outpagelist = root.getElementsByTagName("outPage");

			
			Element nextpagenode = (Element) root.getElementsByTagName("nextPage").item(0);
			String next = nextpagenode.getFirstChild().getNodeValue();
			
		    String totalcount = "";
			if (root.getElementsByTagName("totalcount") != null) {
				Element totalcountnode = (Element) root.getElementsByTagName("totalcount").item(0);
				if (totalcountnode != null) {
					if (totalcountnode.getChildNodes().getLength() > 0) {
						totalcount = totalcountnode.getFirstChild().getNodeValue();						
					}
				}
			}
			
			for (int i = 0; i < outpagelist.getLength(); i++) {

				QuanziVO qvo = new QuanziVO();
				QuanziVO qvo1 = new QuanziVO();
				Element outPageElement = (Element) outpagelist.item(i);

				String labelid = "";
				if (outPageElement.getElementsByTagName("labelid") != null) {
					Element labelidnode = (Element) outPageElement
							.getElementsByTagName("labelid").item(0);
					if (labelidnode != null) {
						if (labelidnode.getChildNodes().getLength() > 0) {
							labelid = labelidnode.getFirstChild().getNodeValue();
						}
					}
				}

				String labelname = "";
				if (outPageElement.getElementsByTagName("labelname") != null) {
					Element labelnamenode = (Element) outPageElement
							.getElementsByTagName("labelname").item(0);
					if (labelnamenode != null) {
						if (labelnamenode.getChildNodes().getLength() > 0) {
							labelname = labelnamenode.getFirstChild()
									.getNodeValue();
						}
					}
				}
				
				String createdate = "";
				if (outPageElement.getElementsByTagName("createdate") != null) {
					Element createdatenode = (Element) outPageElement
							.getElementsByTagName("createdate").item(0);
					if (createdatenode != null) {
						if (createdatenode.getChildNodes().getLength() > 0) {
							createdate = createdatenode.getFirstChild()
									.getNodeValue();
						}
					}
				}

				String fk = "";
				if (outPageElement.getElementsByTagName("fk") != null) {
					Element fknode = (Element) outPageElement
							.getElementsByTagName("fk").item(0);
					if (fknode != null) {
						if (fknode.getChildNodes().getLength() > 0) {
							fk = fknode.getFirstChild()
									.getNodeValue();
						}
					}
				}

				qvo.setGroupId(labelid);
				qvo.setGroupName(labelname);
				qvo.setNext(next);
				qvo.setUserCount(totalcount);
				qvo.setCreatedate(createdate);
				qvo.setUsersFk(fk);
				
				if(fk.equals(CYEJUtils.userid)){
					my = 1;
				}
				
				if (!fk.equals(CYEJUtils.userid) && other == 0 && tag && my == 1) {
                   other = 1;
                   list.add(qvo1);
				}
				
			    list.add(qvo);

			}

		} catch (Exception e) {
		}
	
	
    }
	
	
	public static void parserUserXML(String xml, ArrayList<TransObject> list) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			
			String next = getValue(root,"nextPage");
			NodeList outPageNodeList = root.getElementsByTagName("outPage");

			/**
			 * 轮询更新每个member
			 */
			for (int i = 0; i < outPageNodeList.getLength(); i++) {

				Element outPageElement = (Element)outPageNodeList.item(i);
				TransObject transObject = new TransObject();

				String aid = getValue(outPageElement,"aid");
				String name = getValue(outPageElement,"name");
				String state = getValue(outPageElement,"state");
				String post = getValue(outPageElement,"post");
				String company = getValue(outPageElement,"company");
				String headpic = getValue(outPageElement,"headpic");
				String industrytype = getValue(outPageElement,"industrytype");
				String city = getValue(outPageElement,"city");
				
				if(!TextUtils.isEmpty(name)){
					transObject.setFk(aid);
					transObject.setName(name);
					transObject.setPost(post);
					transObject.setType(industrytype);
					transObject.setState(state);
					transObject.setCompany(company);
					transObject.setPicPath(headpic);
					transObject.setCity(city);
					transObject.setNext(next);
					list.add(transObject);	
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析行业列表
	 * 
	 * @param xml
	 * @return
	 */
	public static UserAndIndustryObject checkIndustryObject(String xml) {
		UserAndIndustryObject uao = new UserAndIndustryObject();
		try {
			/**
			 * 创建一个新的实例Factory
			 */
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			/**
			 * 使用DocumentBuilderFactory创建解析器
			 */
			DocumentBuilder db = dbf.newDocumentBuilder();
			/**
			 * 解析缓冲区的内容
			 */
			Document dom = db.parse(buf);
			/**
			 * 获得根元素结点
			 */
			Element root = dom.getDocumentElement();
			/**
			 * 获得industrytime
			 */
			Element industrytimenode = (Element) root.getElementsByTagName(
					"industrytime").item(0);
			String industrytime = "";
			if (industrytimenode.getFirstChild() != null) {
				industrytime = industrytimenode.getFirstChild().getNodeValue();
			}
			uao.setIndustrytime(industrytime);
			// 获得industry
			NodeList industrylist = root.getElementsByTagName("industry");
			if (industrylist != null) { 
				/**
				 * 轮询每一个industry
				 */
				for (int i = 0; i < industrylist.getLength(); i++) {
					TransObject to = new TransObject();
					Element industrynode = (Element) industrylist.item(i);
					Element typenode = (Element) industrynode
							.getElementsByTagName("type").item(0);
					String type = typenode.getFirstChild().getNodeValue();
					Element connode = (Element) industrynode
							.getElementsByTagName("con").item(0);
					String con = connode.getFirstChild().getNodeValue();
					to.setType(type);
					to.setContent(con);
					uao.getIndustrylist().add(to);
				}
				return uao;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uao;
	}
	
	public static String parserFengcaiInfo(String xml){
		String pic = "";
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			NodeList nodelist = root.getElementsByTagName("pic");
			if(nodelist.getLength() != 0)
			pic = nodelist.item(0).getFirstChild().getNodeValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pic;
		
	}
	
	/**
	 * 判断是否需要更新
	 * @param xml
	 * @return
	 */
	public static String hasupdate(String xml){
		try {
			ByteArrayInputStream buf = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			MySAXHandler handler = new MySAXHandler();
			sp.parse(buf, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return MySAXHandler.attsValue;
	}
	
	public static String[] parserEnterprise(String xml,String[] results){
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			Element fknode = (Element)root.getElementsByTagName("fk").item(0);
			String fk = fknode.getFirstChild().getNodeValue();
			
			String address = "";
			if(root.getElementsByTagName("address") != null){
				Element addressnode = (Element)root.getElementsByTagName("address").item(0);
				if(addressnode != null){
					if(addressnode.getChildNodes().getLength() > 0){
						address = addressnode.getFirstChild().getNodeValue();
					}
				}
			}
			
			String introduction = "";
			if(root.getElementsByTagName("introduction") != null){
				Element introductionnode = (Element)root.getElementsByTagName("introduction").item(0);
				if(introductionnode != null){
					if(introductionnode.getChildNodes().getLength() > 0){
						introduction = introductionnode.getFirstChild().getNodeValue();
					}
				}
			}
			
			String tel = "";
			if(root.getElementsByTagName("tel") != null){
				Element telnode = (Element)root.getElementsByTagName("tel").item(0);
				if(telnode != null){
					if(telnode.getChildNodes().getLength() > 0){
						tel = telnode.getFirstChild().getNodeValue();
					}
				}
			}
			
			String url = "";
			if(root.getElementsByTagName("imagepath") != null){
				Element urlnode = (Element)root.getElementsByTagName("imagepath").item(0);
				if(urlnode != null){
					if(urlnode.getChildNodes().getLength() > 0){
						url = urlnode.getFirstChild().getNodeValue();
					}
				}
			}
			
			String label = "";
			if(root.getElementsByTagName("label") != null){
				Element labelnode = (Element)root.getElementsByTagName("label").item(0);
				if(labelnode != null){
					if(labelnode.getChildNodes().getLength() > 0){
						label = labelnode.getFirstChild().getNodeValue();
					}
				}
			}
			
			results[0] = fk + "";
			results[1] = address + "";
			results[2] = introduction + "";
			results[3] = tel + "";
			results[4] = url + "";
			results[5] = label + "";
		
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}
	
	public static void parserTipXML(String xml,TransObject to){
		
		try {
			/**
			 * 创建一个新的实例Factory
			 */
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			/**
			 * 使用DocumentBuilderFactory创建解析器
			 */
			DocumentBuilder db = dbf.newDocumentBuilder();
			/**
			 * 解析缓冲区的内容
			 */
			Document dom = db.parse(buf);
			/**
			 * 获得根元素结点
			 */
			Element root = dom.getDocumentElement();
			
			NodeList pagelist = root.getElementsByTagName("Page");
			
			if(root.getElementsByTagName("clmessagecount") != null){
				Element clmessagecountElement = (Element) root.getElementsByTagName("clmessagecount").item(0);
				if (clmessagecountElement != null) { 
					if(clmessagecountElement.getChildNodes().getLength() > 0){
						String blogMsgCount = clmessagecountElement.getFirstChild().getNodeValue();
						to.setBlogMsgCount(blogMsgCount);
					}
				}
			}
			
			if(root.getElementsByTagName("newrenmaicount") != null){
				Element newrenmaicountnode = (Element) root.getElementsByTagName("newrenmaicount").item(0);
				if (newrenmaicountnode != null) { 
					if(newrenmaicountnode.getChildNodes().getLength() > 0){
						String newrenmaicount = newrenmaicountnode.getFirstChild().getNodeValue();
						to.setNewrenmaicount(newrenmaicount);
					}
				}
			}
			
			if(root.getElementsByTagName("groupmessagecount") != null){
				Element groupmessagecountnode = (Element) root.getElementsByTagName("groupmessagecount").item(0);
				if (groupmessagecountnode != null) { 
					if(groupmessagecountnode.getChildNodes().getLength() > 0){
						String groupmessagecount = groupmessagecountnode.getFirstChild().getNodeValue();
						to.setCount(groupmessagecount);
					}
				}
			}
			
			if(root.getElementsByTagName("messagetype") != null){
				Element messagetypenode = (Element) root.getElementsByTagName("messagetype").item(0);
				if (messagetypenode != null) { 
					if(messagetypenode.getChildNodes().getLength() > 0){
						String messagetype = messagetypenode.getFirstChild().getNodeValue();
						to.setType(messagetype);
					}
				}
			}
			
			if(root.getElementsByTagName("aid") != null){
				Element aidnode = (Element) root.getElementsByTagName("aid").item(0);
				if (aidnode != null) { 
					if(aidnode.getChildNodes().getLength() > 0){
						String aid = aidnode.getFirstChild().getNodeValue();
						to.setAid(aid);
					}
				}
			}
			
			if(root.getElementsByTagName("tipcontent") != null){
				Element tipcontentnode = (Element) root.getElementsByTagName("tipcontent").item(0);
				if (tipcontentnode != null) { 
					if(tipcontentnode.getChildNodes().getLength() > 0){
						String tipcontent = tipcontentnode.getFirstChild().getNodeValue();
						to.setWeibocontent(tipcontent);
					}
				}
			}
			if(root.getElementsByTagName("content") != null){
				Element contentnode = (Element) root.getElementsByTagName("content").item(0);
				if (contentnode != null) { 
					if(contentnode.getChildNodes().getLength() > 0){
						String content = contentnode.getFirstChild().getNodeValue();
						to.setContent(content);
					}
				}
			}
			if(root.getElementsByTagName("button") != null){
				Element buttonnode = (Element) root.getElementsByTagName("button").item(0);
				if (buttonnode != null) { 
					if(buttonnode.getChildNodes().getLength() > 0){
						String btnContent = buttonnode.getFirstChild().getNodeValue();
						to.setBtnContent(btnContent);
					}
				}
			}
			if(root.getElementsByTagName("jifen") != null){
				Element jifenNode = (Element) root.getElementsByTagName("jifen").item(0);
				if (jifenNode != null) { 
					if(jifenNode.getChildNodes().getLength() > 0){
						String score = jifenNode.getFirstChild().getNodeValue();
						to.setScore(score);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 登录，解析登录的返回数据
	 * 
	 * @param xml
	 * @param userObject
	 */
	public static void parseLoginXml(String xml, UserObject userObject) {
		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();

			Element fkElement = (Element) root.getElementsByTagName("fk").item(
					0);
			if (fkElement != null) {
				if (fkElement.getChildNodes().getLength() > 0) {
					String fk = fkElement.getFirstChild().getNodeValue();
					userObject.setFk(fk);
				}
			}

			Element cornetElement = (Element) root.getElementsByTagName(
					"cornet").item(0);
			if (cornetElement != null) {
				if (cornetElement.getChildNodes().getLength() > 0) {
					String cornet = cornetElement.getFirstChild().getNodeValue();
					String phone = DesUtils.getDesUtils().encrypt(cornet);
					userObject.setCornet(phone);
				}
			}

			Element nameElement = (Element) root.getElementsByTagName("name")
					.item(0);
			if (nameElement != null) {
				if (nameElement.getChildNodes().getLength() > 0) {
					String name = nameElement.getFirstChild().getNodeValue();
					userObject.setName(name);
				}
			}

			Element stateElement = (Element) root.getElementsByTagName("state")
					.item(0);
			if (stateElement != null) {
				if (stateElement.getChildNodes().getLength() > 0) {
					String state = stateElement.getFirstChild().getNodeValue();
					userObject.setState(state);
				}
			}
			
			Element isdeleteElement = (Element) root.getElementsByTagName("isdelete").item(0);
			if (isdeleteElement != null) {
				if (isdeleteElement.getChildNodes().getLength() > 0) {
					String isdelete = isdeleteElement.getFirstChild().getNodeValue();
					userObject.setIsDelete(isdelete);
				}
			}

			Element companyElement = (Element) root.getElementsByTagName(
					"company").item(0);
			if (companyElement != null) {
				if (companyElement.getChildNodes().getLength() > 0) {
					String company = companyElement.getFirstChild()
							.getNodeValue();
					userObject.setCompany(company);
				}
			}

			Element postElement = (Element) root.getElementsByTagName("post")
					.item(0);
			if (postElement != null) {
				if (postElement.getChildNodes().getLength() > 0) {
					String post = postElement.getFirstChild().getNodeValue();
					userObject.setPost(post);
				}
			}

			Element typeElement = (Element) root.getElementsByTagName("type")
					.item(0);
			if (typeElement != null) {
				if (typeElement.getChildNodes().getLength() > 0) {
					String type = typeElement.getFirstChild().getNodeValue();
					userObject.setIndustrytype(Integer.parseInt(type));
				}
			}

			Element indexElement = (Element) root
					.getElementsByTagName("index").item(0);
			if (indexElement != null) {
				if (indexElement.getChildNodes().getLength() > 0) {
					String index = indexElement.getFirstChild().getNodeValue();
					userObject.setAbbreviation(index);
				}
			}

			Element cityElement = (Element) root.getElementsByTagName("city")
					.item(0);
			if (cityElement != null) {
				if (cityElement.getChildNodes().getLength() > 0) {
					String city = cityElement.getFirstChild().getNodeValue();
					userObject.setCity(city);
				}
			}

			Element checkstatusElement = (Element) root
					.getElementsByTagName("checkstatus").item(0);
			if (checkstatusElement != null) {
				if (checkstatusElement.getChildNodes().getLength() > 0) {
					String checkstatus = checkstatusElement.getFirstChild()
							.getNodeValue();
					userObject.setTj(checkstatus);
				}
			}
			
			Element twoElement = (Element) root
			.getElementsByTagName("two").item(0);
	        if (twoElement != null) {
	         if (twoElement.getChildNodes().getLength() > 0) {
				String two = twoElement.getFirstChild()
						.getNodeValue();
				userObject.setTwo(two);
	         }
	        }
			
			Element picElement = (Element) root
					.getElementsByTagName("pic").item(0);
			if (picElement != null) {
				if (picElement.getChildNodes().getLength() > 0) {
					String pic = picElement.getFirstChild().getNodeValue();
					// 去掉扩展名
					int dotIndex = pic.indexOf(".");
					userObject.setPic(dotIndex >= 0 ? pic.substring(0, dotIndex) : pic);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//解析人脉分类的联系人
	public static void parseContactsByGradeXML(String xml,ArrayList<TransObject> list){
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			NodeList userNodeList = root.getElementsByTagName("user");

			/**
			 * 轮询更新每个member
			 */
			for (int i = 0; i < userNodeList.getLength(); i++) {

				Element userElement = (Element)userNodeList.item(i);
				String aid = getValue(userElement,"aid");
				String name = getValue(userElement,"name");
				String state = getValue(userElement,"state");
				String post = getValue(userElement,"post");
				String company = getValue(userElement,"company");
				String cornet = getValue(userElement,"cornet");
				String phone = null;
				if(!TextUtils.isEmpty(cornet)){
					   phone=new DesUtils("DES_KEY_PLACEHOLDER").decrypt(cornet);
					if(!TextUtils.isEmpty(phone)){
						 phone = DesUtils.getDesUtils().encrypt(phone);
					}
				}
				
				String headpic = getValue(userElement,"headpic");
				String industrytype = getValue(userElement,"industrytype");
				String city = getValue(userElement,"city");
				
				
				if(!TextUtils.isEmpty(name)){
					TransObject transObject = new TransObject();
					transObject.setName(name);
					transObject.setPost(post);
					transObject.setType(industrytype);
					transObject.setCompany(company);
					transObject.setCornet(phone);
					transObject.setPhoneNumber(phone);
					transObject.setPicPath(headpic);
					transObject.setState(state);
					transObject.setCity(city);
					transObject.setFk(aid);
					
					list.add(transObject);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//解析人脉搜索的联系人
	public static void parseContactsSearchXML(String xml,String key,ArrayList<TransObject> list){
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			
			String next = getValue(root,"nextPage");
			String count = getValue(root,"allcount");
			NodeList userNodeList = root.getElementsByTagName("outPage");

			/**
			 * 轮询更新每个member
			 */
			for (int i = 0; i < userNodeList.getLength(); i++) {

				Element userElement = (Element)userNodeList.item(i);
				String aid = getValue(userElement,"aid");
				String name = getValue(userElement,"name");
				String state = getValue(userElement,"state");
				String post = getValue(userElement,"post");
				String company = getValue(userElement,"company");
				String cornet = getValue(userElement,"cornet");
				String phone = null;
				if(!TextUtils.isEmpty(cornet)){
					   phone=new DesUtils("DES_KEY_PLACEHOLDER").decrypt(cornet);
					if(!TextUtils.isEmpty(phone)){
						 phone = DesUtils.getDesUtils().encrypt(phone);
					}
				}
				
				String headpic = getValue(userElement,"headpic");
				String industrytype = getValue(userElement,"industrytype");
				String city = getValue(userElement,"city");
				String score = getValue(userElement,"jifen");
				
				if(!TextUtils.isEmpty(name)){
					TransObject transObject = new TransObject();
					transObject.setName(name);
					transObject.setPost(post);
					transObject.setType(industrytype);
					transObject.setCompany(company);
					transObject.setCornet(phone);
					transObject.setPhoneNumber(phone);
					transObject.setPicPath(headpic);
					transObject.setState(state);
					transObject.setCity(city);
					transObject.setFk(aid);
					transObject.setScore(score);
					transObject.setNext(next);
					transObject.setKey(key);
					transObject.setCount(count);
					
					list.add(transObject);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//解析人脉搜索的热门搜索
		public static void parseContactsHotSearchXML(String xml,ArrayList<String> list){
			
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				ByteArrayInputStream buf = new ByteArrayInputStream(xml
						.getBytes("UTF-8"));
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(buf);
				Element root = dom.getDocumentElement();
		        
				NodeList userNodeList = root.getElementsByTagName("outPage");

				/**
				 * 轮询更新每个member
				 */
				for (int i = 0; i < userNodeList.getLength(); i++) {

					Element userElement = (Element)userNodeList.item(i);
					
					String name = getValue(userElement,"name");
										
					if(!TextUtils.isEmpty(name)){
					
						
						list.add(name);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	//解析人脉分类列表中state与指定分类相同的联系人
	public static void parseContactsGradeListXML(String xml,int type,ArrayList<TransObject> list){
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			String contactsType = Integer.toString(type);
			String next = getValue(root,"nextPage");
			NodeList userNodeList = root.getElementsByTagName("outPage");

			/**
			 * 轮询更新每个member
			 */
			for (int i = 0; i < userNodeList.getLength(); i++) {

				Element userElement = (Element)userNodeList.item(i);
				String aid = getValue(userElement,"aid");
				String name = getValue(userElement,"name");
				String state = getValue(userElement,"state");
				String post = getValue(userElement,"post");
				String company = getValue(userElement,"company");
				String cornet = getValue(userElement,"cornet");
				String phone = null;
				if(!TextUtils.isEmpty(cornet)){
					   phone=new DesUtils("DES_KEY_PLACEHOLDER").decrypt(cornet);
					if(!TextUtils.isEmpty(phone)){
						 phone = DesUtils.getDesUtils().encrypt(phone);
					}
				}
				
				String headpic = getValue(userElement,"headpic");
				String industrytype = getValue(userElement,"industrytype");
				String city = getValue(userElement,"city");
				String score = getValue(userElement,"jifen");
				
				if(!TextUtils.isEmpty(name)){
					if(!TextUtils.isEmpty(state) && state.equals(contactsType) ){
					TransObject transObject = new TransObject();
					transObject.setName(name);
					transObject.setPost(post);
					transObject.setType(industrytype);
					transObject.setCompany(company);
					transObject.setCornet(phone);
					transObject.setPhoneNumber(phone);
					transObject.setPicPath(headpic);
					transObject.setState(state);
					transObject.setCity(city);
					transObject.setFk(aid);
					transObject.setScore(score);
					transObject.setNext(next);
					transObject.setUrl(ConstantData.CONTACTS_GRADE_URL);
					
					list.add(transObject);
					}	
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//解析人脉分类列表的收藏列表
	public static void parseCollectListXML(String xml,ArrayList<TransObject> list,int overLoading){
		TransObject transObject = null;
		try {

			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			xmlPullParser.setInput(new StringReader(xml));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
            	String nodename = xmlPullParser.getName();
            	switch (eventType) {
				case XmlPullParser.START_TAG:
					if("outPage".equals(nodename)){
						transObject = new TransObject();
						transObject.setUrl(ConstantData.CONTACTS_GRADE_URL);
						transObject.setPersonValue("0");
						transObject.setState("1");
					}else if("aid".equals(nodename)){
						transObject.setFk(xmlPullParser.nextText());
					}else if("name".equals(nodename)){
						transObject.setName(xmlPullParser.nextText());
					}else if("post".equals(nodename)){
						transObject.setPost(xmlPullParser.nextText());
					}else if("company".equals(nodename)){
						transObject.setCompany(xmlPullParser.nextText());
					}else if("headpic".equals(nodename)){
						transObject.setPicPath(xmlPullParser.nextText());
					}else if("industrytype".equals(nodename)){
						transObject.setType(xmlPullParser.nextText());
					}else if("city".equals(nodename)){
						transObject.setCity(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("outPage".equals(nodename)) {
						list.add(transObject);
						transObject = null;
					}
					break;
				}
            	eventType = xmlPullParser.next();
    	    }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//解析人脉分类列表的收藏列表
		public static void parseCollectListXML(String xml,ArrayList<TransObject> list){
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				ByteArrayInputStream buf = new ByteArrayInputStream(xml
						.getBytes("UTF-8"));
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(buf);
				Element root = dom.getDocumentElement();
				String next = getValue(root,"nextPage");
				NodeList userNodeList = root.getElementsByTagName("outPage");

				/**
				 * 轮询更新每个member
				 */
				for (int i = 0; i < userNodeList.getLength(); i++) {

					Element userElement = (Element)userNodeList.item(i);
					String aid = getValue(userElement,"aid");
					String name = getValue(userElement,"name");
					String state = getValue(userElement,"state");
					String post = getValue(userElement,"post");
					String company = getValue(userElement,"company");
					String content = getValue(userElement,"content");
					String cornet = getValue(userElement,"cornet");
					String phone = null;
					if(!TextUtils.isEmpty(cornet)){
						   phone=new DesUtils("DES_KEY_PLACEHOLDER").decrypt(cornet);
						if(!TextUtils.isEmpty(phone)){
							 phone = DesUtils.getDesUtils().encrypt(phone);
						}
					}
					
					String headpic = getValue(userElement,"headpic");
					String industrytype = getValue(userElement,"industrytype");
					String city = getValue(userElement,"city");
					String score = getValue(userElement,"jifen");
					
					if(!TextUtils.isEmpty(name)){
						if(!TextUtils.isEmpty(state)){
						TransObject transObject = new TransObject();
						transObject.setName(name);
						transObject.setPost(post);
						transObject.setType(industrytype);
						transObject.setCompany(company);
						transObject.setCornet(phone);
						transObject.setPhoneNumber(phone);
						transObject.setPicPath(headpic);
						transObject.setState(state);
						transObject.setCity(city);
						transObject.setFk(aid);
						transObject.setContent(content);
						transObject.setScore(score);
						transObject.setNext(next);
						transObject.setUrl(ConstantData.CONTACTS_GRADE_URL);
						transObject.setPersonValue("0");
						
						list.add(transObject);
						}	
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	public static void parserShangHuiListXml(String xml,ArrayList<ShangHuiObject> list,String shid){
		try {
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			ByteArrayInputStream buf = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buf);
			Element root = dom.getDocumentElement();
			NodeList outPageNodeList = root.getElementsByTagName("outPage");
			for (int i = 0; i < outPageNodeList.getLength(); i++) {
				
				ShangHuiObject shangHuiObject = new ShangHuiObject();
				Element outPageElement = (Element)outPageNodeList.item(i);
				String id = getValue(outPageElement,"shid");
				String name = getValue(outPageElement,"name");
				shangHuiObject.setId(id);
				shangHuiObject.setName(name);
				if(id.equals(shid)){
					list.add(0,shangHuiObject);
				}else{
					list.add(shangHuiObject);
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String getValue(Element rootElement, String nodeName) {
		String value = null;

		Element element = (Element) rootElement.getElementsByTagName(nodeName)
				.item(0);

		if (element != null) {
			if (element.getChildNodes().getLength() > 0) {
				value = element.getFirstChild().getNodeValue();
			}
		}

		return value;

	}
}
