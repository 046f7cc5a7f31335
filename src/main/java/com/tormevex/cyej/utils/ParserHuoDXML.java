/*
 * Parses XML strings into HuoDVO objects with a DOM parser whose external entity handling is
 * switched off first. parserHuoDListXML adds one HuoDVO per outPage element, each also given the
 * document's nextPage text; parserHuoDContentXML fills one given HuoDVO. Each field is the value
 * of the first child of the first element with that tag name, or "" when the element is absent or
 * has no children. Parse errors are printed and swallowed.
 */
package com.tormevex.cyej.utils;

import com.tormevex.cyej.vo.HuoDVO;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParserHuoDXML {
	// Turns off external entity resolution where the parser supports it
	private static void disableExternalEntities(DocumentBuilderFactory dbf) {
		String[] features = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities" };
		for (String feature : features) {
			try {
				dbf.setFeature(feature, false);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
		}
		dbf.setExpandEntityReferences(false);
	}

	public static void parserHuoDListXML(String str, ArrayList<HuoDVO> hdlist) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			disableExternalEntities(dbf);
			// The string is encoded as UTF-8 bytes, and the parser reads those bytes.
			ByteArrayInputStream buish = new ByteArrayInputStream(str.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buish);
			Element root = dom.getDocumentElement();
			// getElementsByTagName searches all descendants, not just direct children, so nested
			// outPage elements count too.
			NodeList outpagelist = root.getElementsByTagName("outPage");

			String next = "";
			// nextPage is read once per document and copied into every item, so two outPage
			// elements both carry the same next value.
			if (root.getElementsByTagName("nextPage") != null) {
				Element nextnode = (Element) root.getElementsByTagName("nextPage").item(0);
				if (nextnode != null && nextnode.getChildNodes().getLength() > 0) {
					// Only the first child node's value is kept; for <nextPage>2</nextPage> this
					// gives "2".
					next = nextnode.getFirstChild().getNodeValue();
				}
			}

			for (int i = 0; i < outpagelist.getLength(); i++) {
				HuoDVO hdvo = new HuoDVO();
				Element outPageElement = (Element) outpagelist.item(i);

				String aid = "";
				if (outPageElement.getElementsByTagName("aid") != null) {
					// Lookups here are scoped to outPageElement, so each item reads its own tags
					// rather than the first ones in the document.
					Element aidnode = (Element) outPageElement.getElementsByTagName("aid").item(0);
					if (aidnode != null && aidnode.getChildNodes().getLength() > 0) {
						aid = aidnode.getFirstChild().getNodeValue();
					}
				}

				String zhuti = "";
				if (outPageElement.getElementsByTagName("zhuti") != null) {
					Element zhutinode = (Element) outPageElement.getElementsByTagName("zhuti").item(0);
					if (zhutinode != null && zhutinode.getChildNodes().getLength() > 0) {
						zhuti = zhutinode.getFirstChild().getNodeValue();
					}
				}

				String dizhi = "";
				if (outPageElement.getElementsByTagName("dizhi") != null) {
					Element dizhinode = (Element) outPageElement.getElementsByTagName("dizhi").item(0);
					if (dizhinode != null && dizhinode.getChildNodes().getLength() > 0) {
						dizhi = dizhinode.getFirstChild().getNodeValue();
					}
				}

				String shijian = "";
				if (outPageElement.getElementsByTagName("shijian") != null) {
					Element shijiannode = (Element) outPageElement.getElementsByTagName("shijian").item(0);
					if (shijiannode != null && shijiannode.getChildNodes().getLength() > 0) {
						shijian = shijiannode.getFirstChild().getNodeValue();
					}
				}

				String zhuangtai = "";
				if (outPageElement.getElementsByTagName("zhuangtai") != null) {
					Element zhuangtainode = (Element) outPageElement.getElementsByTagName("zhuangtai").item(0);
					if (zhuangtainode != null && zhuangtainode.getChildNodes().getLength() > 0) {
						zhuangtai = zhuangtainode.getFirstChild().getNodeValue();
					}
				}

				String url = "";
				if (outPageElement.getElementsByTagName("url") != null) {
					Element urlnode = (Element) outPageElement.getElementsByTagName("url").item(0);
					if (urlnode != null && urlnode.getChildNodes().getLength() > 0) {
						url = urlnode.getFirstChild().getNodeValue();
					}
				}

				String purl = "";
				if (outPageElement.getElementsByTagName("purl") != null) {
					Element purlnode = (Element) outPageElement.getElementsByTagName("purl").item(0);
					if (purlnode != null && purlnode.getChildNodes().getLength() > 0) {
						purl = purlnode.getFirstChild().getNodeValue();
					}
				}

				hdvo.setAid(aid);
				hdvo.setDizhi(dizhi);
				hdvo.setShijian(shijian);
				hdvo.setZhuangtai(zhuangtai);
				hdvo.setZhuti(zhuti);
				hdvo.setUrl(url);
				// purl is stored through setImagepath, the only field whose setter differs from
				// its tag name.
				hdvo.setImagepath(purl);
				hdvo.setNext(next);
				// Items are appended in document order, and the list is never cleared, so repeated
				// calls add to what is already there.
				hdlist.add(hdvo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tags are searched from the root, so each field takes the first matching element anywhere in
	 * the document. Fields that this content lacks, such as url or next, are left as they were on
	 * hdvo.
	 */
	public static void parserHuoDContentXML(String str, HuoDVO hdvo) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			disableExternalEntities(dbf);
			ByteArrayInputStream buish = new ByteArrayInputStream(str.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(buish);
			Element root = dom.getDocumentElement();

			String aid = "";
			if (root.getElementsByTagName("aid") != null) {
				Element aidnode = (Element) root.getElementsByTagName("aid").item(0);
				if (aidnode != null && aidnode.getChildNodes().getLength() > 0) {
					aid = aidnode.getFirstChild().getNodeValue();
				}
			}

			String userid = "";
			if (root.getElementsByTagName("userid") != null) {
				Element useridnode = (Element) root.getElementsByTagName("userid").item(0);
				if (useridnode != null && useridnode.getChildNodes().getLength() > 0) {
					userid = useridnode.getFirstChild().getNodeValue();
				}
			}

			String zhuti = "";
			if (root.getElementsByTagName("zhuti") != null) {
				Element zhutinode = (Element) root.getElementsByTagName("zhuti").item(0);
				if (zhutinode != null && zhutinode.getChildNodes().getLength() > 0) {
					zhuti = zhutinode.getFirstChild().getNodeValue();
				}
			}

			String zhubanfang = "";
			if (root.getElementsByTagName("zhubanfang") != null) {
				Element zhubanfangnode = (Element) root.getElementsByTagName("zhubanfang").item(0);
				if (zhubanfangnode != null && zhubanfangnode.getChildNodes().getLength() > 0) {
					zhubanfang = zhubanfangnode.getFirstChild().getNodeValue();
				}
			}

			String dianhua = "";
			if (root.getElementsByTagName("dianhua") != null) {
				Element dianhuanode = (Element) root.getElementsByTagName("dianhua").item(0);
				if (dianhuanode != null && dianhuanode.getChildNodes().getLength() > 0) {
					dianhua = dianhuanode.getFirstChild().getNodeValue();
				}
			}

			String zhaiyao = "";
			if (root.getElementsByTagName("zhaiyao") != null) {
				Element zhaiyaonode = (Element) root.getElementsByTagName("zhaiyao").item(0);
				if (zhaiyaonode != null && zhaiyaonode.getChildNodes().getLength() > 0) {
					zhaiyao = zhaiyaonode.getFirstChild().getNodeValue();
				}
			}

			String dizhi = "";
			if (root.getElementsByTagName("dizhi") != null) {
				Element dizhinode = (Element) root.getElementsByTagName("dizhi").item(0);
				if (dizhinode != null && dizhinode.getChildNodes().getLength() > 0) {
					dizhi = dizhinode.getFirstChild().getNodeValue();
				}
			}

			String shijian = "";
			if (root.getElementsByTagName("shijian") != null) {
				Element shijiannode = (Element) root.getElementsByTagName("shijian").item(0);
				if (shijiannode != null && shijiannode.getChildNodes().getLength() > 0) {
					shijian = shijiannode.getFirstChild().getNodeValue();
				}
			}

			String baoming = "";
			if (root.getElementsByTagName("baoming") != null) {
				Element baomingnode = (Element) root.getElementsByTagName("baoming").item(0);
				if (baomingnode != null && baomingnode.getChildNodes().getLength() > 0) {
					baoming = baomingnode.getFirstChild().getNodeValue();
				}
			}

			// All setters run only after every lookup succeeded, so an exception earlier in the
			// method leaves hdvo untouched.
			hdvo.setUserid(userid);
			hdvo.setAid(aid);
			hdvo.setZhuti(zhuti);
			hdvo.setZhubanfang(zhubanfang);
			hdvo.setDianhua(dianhua);
			hdvo.setDizhi(dizhi);
			hdvo.setShijian(shijian);
			hdvo.setZhaiyao(zhaiyao);
			hdvo.setBaoming(baoming);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
