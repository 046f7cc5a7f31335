/*
 * Turns XML response strings into the app's value objects. Each public static method parses one
 * response shape with the JDK DOM parser. It then appends to a caller-supplied list, fills a
 * caller-supplied object or array, or writes shared static fields and SharedPreferences entries.
 * Every method catches all exceptions and only prints them, so a malformed or incomplete response
 * keeps whatever was added before the failure and no error reaches the caller. Many feed parsers
 * add author details, looked up in the local user table through DBLogic by the entry's aid. The
 * private getValue helper and a repeated inline pattern both read the first text of the first
 * descendant element with a given tag.
 */
package com.tormevex.cyej.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.DES.DesUtils;
import com.tormevex.cyej.R;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.vo.AdvObject;
import com.tormevex.cyej.vo.BlogNodeVO;
import com.tormevex.cyej.vo.BlogVO;
import com.tormevex.cyej.vo.CardNodeVO;
import com.tormevex.cyej.vo.CardTwoVO;
import com.tormevex.cyej.vo.CardVO;
import com.tormevex.cyej.vo.CommentObject;
import com.tormevex.cyej.vo.ImageItem;
import com.tormevex.cyej.vo.LocationVO;
import com.tormevex.cyej.vo.MessageObject;
import com.tormevex.cyej.vo.TransObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds only static methods and no fields of its own. The shared state it changes lives in
 * CYEJService (microcount and the preferences object sp), in CYEJUtils (the count fields), and in
 * whatever editor or objects the caller passes in.
 */
public class ParserBlogXML {

  /**
   * Appends one BlogVO per outpage element to blist. When the response has no outpage element at
   * all, the root itself is treated as one blog and appended only if it carries a non-empty aid.
   * Page-level values are read once from the root and copied onto every entry. blist is never
   * cleared, so repeated calls on the same list accumulate pages.
   */
  public static void parserBlogMainXML(String result, ArrayList<BlogVO> blist) {
    BlogVO bvo;
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // The string is encoded to UTF-8 bytes and the parser decodes the byte stream itself. The
      // same factory, stream and parse steps open every parser in this class.
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();
      // getValue searches every descendant of the root, not only its direct children.
      // newradiocount and nextpage are therefore taken from the first matching element anywhere in
      // the response, and are null when no such element exists or it is empty.
      String newradiocount = getValue(root, "newradiocount");
      String next = getValue(root, "nextpage");
      // The static field is overwritten on every parse that gets this far, with null when the tag
      // is missing. Other code reading CYEJService.microcount therefore sees the value from the
      // latest response, not a cumulative one.
      CYEJService.microcount = newradiocount;

      NodeList outPageNodeList = root.getElementsByTagName("outpage");
      // The length test decides between the list form, one BlogVO per outpage, and the single-blog
      // form in the else branch.
      if (outPageNodeList != null && outPageNodeList.getLength() > 0) {
        for (int i = 0; i < outPageNodeList.getLength(); i++) {
          Element outPageElement = (Element) outPageNodeList.item(i);

          // A new BlogVO is made for each outpage, so entries never share state. parserBlogXML
          // fills it completely before the page values are stamped on.
          bvo = new BlogVO();
          parserBlogXML(outPageElement, bvo);

          // nextpage is stored twice, through setNextPage and setNext, so code reading either
          // field sees the same page marker. For example, nextpage 3 gives every entry of this
          // page nextPage "3" and next "3".
          bvo.setNewradiocount(newradiocount);
          bvo.setNextPage(next);
          bvo.setNext(next);

          // Entries are appended in document order. If a later outpage throws, for example on a
          // malformed image path, the earlier ones stay in blist.
          blist.add(bvo);
        }
      } else {
        // The root-as-blog branch reuses parserBlogXML unchanged. Since getValue searches
        // descendants, fields are read from anywhere in the response.
        bvo = new BlogVO();
        parserBlogXML(root, bvo);
        // Without this aid test, a response with neither outpage elements nor an aid would still
        // add a blog whose fields are all null.
        if (!TextUtils.isEmpty(bvo.getAid())) {
          blist.add(bvo);
        }
      }

    } catch (Exception e) {
      // Any parse or read failure lands here. Nothing is rethrown, so callers cannot tell a failed
      // parse from an empty page except by the list contents.
      e.printStackTrace();
    }
  }

  /**
   * Fills bvo from one blog element. Scalar fields come through getValue, an optional commentnode
   * becomes a list of CommentObject rows, and an optional imagepath string becomes ImageItem
   * entries. Because getValue searches descendants, a field missing at blog level can be filled
   * from a deeper element of the same name. For example, a blog with no own aid takes the aid of
   * its first like or comment.
   */
  private static void parserBlogXML(Element element, BlogVO bvo) {
    String rid = getValue(element, "rid");
    String aid = getValue(element, "aid");
    String name = getValue(element, "name");
    String headPic = getValue(element, "headpic");
    String state = getValue(element, "state");
    String industrytype = getValue(element, "industrytype");
    String content = getValue(element, "content");
    String imageStatus = getValue(element, "imagestatus");
    String imagePaths = getValue(element, "imagepath");
    String time = getValue(element, "rtime");

    String url = getValue(element, "url");

    // Only the first commentnode descendant is used. Its rows are built in a fixed order: at most
    // one type-0 row summarising likes, followed by type-1 comment rows in document order.
    if (element.getElementsByTagName("commentnode") != null) {
      // The item(0) null test is the real guard. A blog without commentnode skips the whole block,
      // and its comments field stays at BlogVO's default instead of getting an empty list.
      Element commentsNodeElement = (Element) element.getElementsByTagName("commentnode").item(0);
      if (commentsNodeElement != null) {
        ArrayList<CommentObject> commentsList = new ArrayList<CommentObject>();

        // Only the first good_list is read. All its good entries are gathered into one
        // CommentObject rather than one row each, so a good_list with three valid entries produces
        // a single row whose goodList holds three items.
        if (commentsNodeElement.getElementsByTagName("good_list").item(0) != null) {
          Element goodListElement = (Element) commentsNodeElement.getElementsByTagName("good_list").item(0);
          NodeList goodNodeList = goodListElement.getElementsByTagName("good");
          ArrayList<CommentObject> goodList = new ArrayList<CommentObject>();
          for (int j = 0; j < goodNodeList.getLength(); j++) {
            Element goodElement = (Element) goodNodeList.item(j);
            String goodAid = getValue(goodElement, "aid");
            String goodName = getValue(goodElement, "name");
            // A like missing its aid or its name is dropped silently. A good_list whose entries
            // all lack a name therefore adds no summary row at all.
            if (!TextUtils.isEmpty(goodAid) && !TextUtils.isEmpty(goodName)) {
              CommentObject co = new CommentObject();
              co.setAid(goodAid);
              co.setName(goodName);
              goodList.add(co);
            }
          }
          // The summary row is added only when at least one like survived. This keeps the type-0
          // row optional and, when present, always first in commentsList.
          if (goodList.size() > 0) {
            CommentObject good = new CommentObject();
            good.setType(0);
            good.setGoodList(goodList);
            commentsList.add(good);
          }
        }

        // Like good_list, only the first comment_list under this commentnode is read. Its comment
        // children are visited in document order.
        if (commentsNodeElement.getElementsByTagName("comment_list").item(0) != null) {
          Element commentListElement = (Element) commentsNodeElement.getElementsByTagName("comment_list").item(0);
          NodeList commentNodeList = commentListElement.getElementsByTagName("comment");
          for (int j = 0; j < commentNodeList.getLength(); j++) {
            Element commentElement = (Element) commentNodeList.item(j);
            String comment_rid = getValue(commentElement, "rid");
            String comment_aid = getValue(commentElement, "aid");
            String comment_name = getValue(commentElement, "name");
            String comment_relaid = getValue(commentElement, "relaid");
            String comment_relname = getValue(commentElement, "relname");
            String comment_content = getValue(commentElement, "content");
            // The same rule as for likes applies: a comment needs both an author aid and a name to
            // be kept. relaid, relname, rid and content are stored as read, including null when
            // absent.
            if (!TextUtils.isEmpty(comment_aid) && !TextUtils.isEmpty(comment_name)) {
              CommentObject co = new CommentObject();
              // Each comment row is tagged with the enclosing blog's rid, read at the start of
              // this method from the blog element. This ties the row to its blog without needing
              // its parent.
              co.setBlogId(rid);
              co.setRid(comment_rid);
              co.setAid(comment_aid);
              co.setName(comment_name);
              co.setRelAid(comment_relaid);
              co.setRelName(comment_relname);
              co.setContent(comment_content);
              co.setType(1);
              commentsList.add(co);
            }
          }
        }
        // setComments runs whenever a commentnode exists. A present but empty commentnode
        // therefore yields an empty list rather than leaving the field unset.
        bvo.setComments(commentsList);
      }
    }

    // imagepath holds one or more entries joined by the literal separator abc, each entry being a
    // thumbnail name and a full name separated by a comma. For example,
    // t1.jpg,b1.jpgabct2.jpg,b2.jpg yields two ImageItems: t1.jpg/b1.jpg and t2.jpg/b2.jpg, each
    // name also prefixed with BLOG_IMAGE_URL to form its URL.
    if (!TextUtils.isEmpty(imagePaths)) {
      String[] paths;
      if (imagePaths.contains("abc")) {
        // The -1 limit keeps trailing empty pieces. A string ending in the separator therefore
        // yields an empty last entry, whose comma split has one element, so path[1] throws. The
        // exception reaches parserBlogMainXML's catch and ends the page at this blog.
        paths = imagePaths.split("abc", -1);
      } else {
        paths = new String[1];
        paths[0] = imagePaths;
      }

      ArrayList<ImageItem> pathList = new ArrayList<ImageItem>();
      for (int j = 0; j < paths.length; j++) {
        // Each entry must contain a comma. Extra commas are allowed: in a,b,c only a and b are
        // used.
        String[] path = paths[j].split(",", -1);
        ImageItem imageItem = new ImageItem();
        imageItem.setThumbnailName(path[0]);
        imageItem.setImageName(path[1]);
        // Only the file names come from the response; the host part is the constant
        // BLOG_IMAGE_URL. Changing that constant changes every thumbnail and full-size URL built
        // by the image loops in this class.
        imageItem.setThumbnailUrl(ConstantData.BLOG_IMAGE_URL + path[0]);
        imageItem.setImageUrl(ConstantData.BLOG_IMAGE_URL + path[1]);
        pathList.add(imageItem);
      }
      bvo.setImagePaths(pathList);
    }

    // The scalar fields are set after the comment and image lists. headpic goes into picPath,
    // industrytype into type, and rtime into rtime, all possibly null.
    bvo.setPicPath(headPic);
    bvo.setRid(rid);
    bvo.setAid(aid);
    bvo.setName(name);
    bvo.setState(state);
    bvo.setType(industrytype);
    bvo.setContent(content);
    bvo.setImagestatus(imageStatus);
    bvo.setRtime(time);

    bvo.setUrl(url);

    // fk is given the same aid as aid, so both fields name the blog's author.
    bvo.setFk(aid);
  }

  /**
   * Appends one MessageObject per outpage element. It copies the sender fields, the root-level
   * nextpage and time onto each, and attaches a reduced BlogVO when the entry contains a blog
   * element. Unlike parserBlogMainXML there is no single-item fallback: a response without outpage
   * elements adds nothing.
   */
  public static void parserBlogMessageXML(String result, ArrayList<MessageObject> blist) {
    MessageObject messageObject;
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();
      // Both root-level values are the first matching descendants anywhere in the document. If the
      // root has no time element of its own, date is taken from the first outpage's time.
      String next = getValue(root, "nextpage");
      String date = getValue(root, "time");

      NodeList outPageNodeList = root.getElementsByTagName("outpage");
      // Messages are appended in document order. A failure inside one outpage ends the loop, and
      // the messages already appended stay.
      for (int i = 0; i < outPageNodeList.getLength(); i++) {
        messageObject = new MessageObject();

        Element outPageElement = (Element) outPageNodeList.item(i);
        String name = getValue(outPageElement, "name");
        String aid = getValue(outPageElement, "aid");
        String headPic = getValue(outPageElement, "headpic");
        String industryType = getValue(outPageElement, "industrytype");
        // Every per-message field comes through getValue and is null when absent or empty. No DB
        // lookup is made here, unlike the feed parsers below.
        String commentid = getValue(outPageElement, "commentid");
        String type = getValue(outPageElement, "type");
        String content = getValue(outPageElement, "content");
        String time = getValue(outPageElement, "time");

        messageObject.setName(name);
        // The sender's aid is stored as fk, industrytype as type, and the message's own type tag
        // as messageType, so type and messageType are different values.
        messageObject.setFk(aid);
        messageObject.setPicPath(headPic);
        messageObject.setType(industryType);
        messageObject.setCommentid(commentid);
        messageObject.setMessageType(type);
        messageObject.setContent(content);
        messageObject.setTime(time);
        messageObject.setNextPage(next);
        messageObject.setDate(date);

        // Only the first blog descendant of this outpage is used. Only rid, content, imagestatus
        // and the image list are copied into its BlogVO; author fields stay unset.
        Element blogElement = (Element) outPageElement.getElementsByTagName("blog").item(0);
        if (blogElement != null) {
          BlogVO blogVO = new BlogVO();
          String blogRid = getValue(blogElement, "rid");
          String blogContent = getValue(blogElement, "content");
          String blogImageStatus = getValue(blogElement, "imagestatus");
          String blogImagePaths = getValue(blogElement, "imagepath");
          // Images are parsed here only when imagestatus is exactly "1" and imagepath is
          // non-empty. parserBlogXML, by contrast, parses imagepath whenever it is non-empty,
          // regardless of imagestatus.
          if ("1".equals(blogImageStatus) && !TextUtils.isEmpty(blogImagePaths)) {
            String[] paths;
            if (blogImagePaths.contains("abc")) {
              paths = blogImagePaths.split("abc", -1);
            } else {
              paths = new String[1];
              paths[0] = blogImagePaths;
            }

            ArrayList<ImageItem> pathList = new ArrayList<ImageItem>();
            for (int j = 0; j < paths.length; j++) {
              // Same abc-and-comma format as in parserBlogXML: an entry without a comma makes
              // path[1] throw, which ends the loop at this message.
              String[] path = paths[j].split(",", -1);
              ImageItem imageItem = new ImageItem();
              imageItem.setThumbnailName(path[0]);
              imageItem.setImageName(path[1]);
              imageItem.setThumbnailUrl(ConstantData.BLOG_IMAGE_URL + path[0]);
              imageItem.setImageUrl(ConstantData.BLOG_IMAGE_URL + path[1]);
              pathList.add(imageItem);
            }
            blogVO.setImagePaths(pathList);
          }
          blogVO.setRid(blogRid);
          blogVO.setContent(blogContent);
          blogVO.setImagestatus(blogImageStatus);
          // The blog is attached only when a blog element was found. Messages without one keep
          // MessageObject's default blog value.
          messageObject.setBlog(blogVO);
        }

        // A message is appended even when all its fields are null, so an outpage element with no
        // children still produces an entry.
        blist.add(messageObject);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Appends one AdvObject per ad element found under the first ads element, and returns the same
   * list it was given. A failure ends the loop with no stack trace printed, and the ads parsed so
   * far stay in the list.
   */
  public static ArrayList<AdvObject> parseGalleryXml(String xml, ArrayList<AdvObject> list) {
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      ByteArrayInputStream buf = new ByteArrayInputStream(xml.getBytes("UTF-8"));
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();
      NodeList adslist = root.getElementsByTagName("ads");
      // The first ads element is required. Without it ads is null and the next call throws, so the
      // list comes back unchanged.
      Element ads = (Element) adslist.item(0);
      NodeList advnodelist = ads.getElementsByTagName("ad");
      for (int i = 0; i < advnodelist.getLength(); i++) {
        AdvObject advobject = new AdvObject();
        Element adnode = (Element) advnodelist.item(i);
        Element titlenode = (Element) adnode.getElementsByTagName("title").item(0);
        // title and aid are required and must have text. A missing element or an empty tag throws
        // at this ad, and every later ad in the response is skipped as well.
        String title = titlenode.getFirstChild().getNodeValue();
        Element aidnode = (Element) adnode.getElementsByTagName("aid").item(0);
        String aid = aidnode.getFirstChild().getNodeValue();
        Element urlnode = (Element) adnode.getElementsByTagName("url").item(0);
        String url = "";
        // url is optional: when the element is absent the ad keeps an empty url. When it is
        // present, its first child is read directly.
        if (urlnode != null) {
          url = urlnode.getFirstChild().getNodeValue();
        }
        Element imgnode = (Element) adnode.getElementsByTagName("img_url").item(0);
        String imgurl = "";
        if (imgnode != null) {
          // img_url alone tolerates an empty element. The NullPointerException from a childless
          // node is caught right here, so imgurl stays empty and the ad is still added.
          try{
            imgurl = imgnode.getFirstChild().getNodeValue();
          }catch (NullPointerException e){
          }
        }
        // The ad's aid is stored as advid and img_url as imagepath.
        advobject.setAdvid(aid);
        advobject.setTitle(title);
        advobject.setUrl(url);
        advobject.setImagepath(imgurl);
        list.add(advobject);
      }

    } catch (Exception e) {

    }
    // The returned reference is the list passed in, so callers may use either one.
    return list;
  }

  /*
   * 广告
   */
  public static void parserBlogAdvXML(String result, String advcode[]) {
    // Reads the first image, url and typevalue texts found anywhere in the response into
    // advcode[0], advcode[1] and advcode[2]. Each is empty when its element is missing or
    // childless. The caller must pass an array with at least three slots.
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();

      String image = "";
      String url = "";
      String typevalue = "";
      // Each of the three reads checks both that the element exists and that it has a child before
      // reading. A missing or empty tag therefore leaves its slot's value empty without ending the
      // parse.
      if (root.getElementsByTagName("image") != null) {
        Element imagenode = (Element) root.getElementsByTagName("image").item(0);
        if (imagenode != null && imagenode.getChildNodes().getLength() > 0) {
          image = imagenode.getFirstChild().getNodeValue();
        }
      }
      if (root.getElementsByTagName("url") != null) {
        Element urlnode = (Element) root.getElementsByTagName("url").item(0);
        if (urlnode != null && urlnode.getChildNodes().getLength() > 0) {
          url = urlnode.getFirstChild().getNodeValue();
        }
      }

      if (root.getElementsByTagName("typevalue") != null) {
        Element typevaluenode = (Element) root.getElementsByTagName("typevalue").item(0);
        if (typevaluenode != null && typevaluenode.getChildNodes().getLength() > 0) {
          typevalue = typevaluenode.getFirstChild().getNodeValue();
        }
      }
      // The slots are written only after all three reads succeed, so a parse failure leaves the
      // caller's array as it was.
      advcode[0] = image;
      advcode[1] = url;
      advcode[2] = typevalue;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /*
   * 启动页
   */
  public static String parserSplashXml(String result) {
    // Returns the text of the first pic_qidong element. The result is empty when that element is
    // missing or empty, or when the response does not parse.
    String picPath = "";
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();

      // The lookup searches the whole document, so pic_qidong may sit at any depth.
      if (root.getElementsByTagName("pic_qidong") != null) {
        Element imagenode = (Element) root.getElementsByTagName("pic_qidong").item(0);
        if (imagenode != null && imagenode.getChildNodes().getLength() > 0) {
          picPath = imagenode.getFirstChild().getNodeValue();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return picPath;
  }

  /*
   * 热门微吧
   */
  public static ArrayList<BlogVO> parserBlogHotXML(String result, Context context) {
    // Builds and returns a new list with one BlogVO per hot element, storing hotTitle as the name
    // and hotTid as the integer id. On failure the list still comes back, holding the items parsed
    // before the failure.
    ArrayList<BlogVO> blist = new ArrayList<BlogVO>();
    BlogVO bvo;
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();
      NodeList hotlist = root.getElementsByTagName("hot");
      for (int i = 0; i < hotlist.getLength(); i++) {
        bvo = new BlogVO();
        Element hotElement = (Element) hotlist.item(i);
        Element hottitlenode = (Element) hotElement.getElementsByTagName("hotTitle").item(0);
        // hotTitle and hotTid are both required and must have text. A missing or empty one throws
        // and ends the list at this item.
        String hottitle = hottitlenode.getFirstChild().getNodeValue();
        Element hotTidnode = (Element) hotElement.getElementsByTagName("hotTid").item(0);
        String hotTid = hotTidnode.getFirstChild().getNodeValue();

        bvo.setName(hottitle);
        // hotTid must be a decimal integer within int range. Any other text throws
        // NumberFormatException; for example "12a" stops the loop, while "12" gives id 12.
        bvo.setId(Integer.parseInt(hotTid));
        blist.add(bvo);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The list is always a fresh one, never null, even when parsing failed immediately.
    return blist;
  }


  // 解析我发出的微吧
  public static ArrayList<BlogVO> parserMysentBlogXML(String result, Context context, ArrayList<BlogVO> blist, String type) {
    // Parses the user's own feed page. For each outPage it reads the post fields under capitalised
    // tag names, fills author details from the local user table by Aid, builds the image list and
    // the relNode forward chain, and appends to blist, which is also returned. The type argument
    // controls whether the first rid is saved to preferences and whether blogTag may be set to my.
    try {
      // CYEJService.sp must already be set. If it is null this throws before anything is parsed,
      // and blist is returned unchanged.
      SharedPreferences.Editor editor = CYEJService.sp.edit();
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();
      // The tag here is outPage with a capital P, while parserBlogMainXML looks for outpage. DOM
      // tag matching is case-sensitive, so the two parsers do not read each other's responses.
      NodeList outPageList = root.getElementsByTagName("outPage");

      // 取下一页的微吧
      Element nextpagenode = (Element) root.getElementsByTagName("nextPage").item(0);
      // next stays empty when the response has no nextPage. A present nextPage element must
      // contain text, because its first child is read without a check.
      String next = "";
      if (nextpagenode != null) {
        next = nextpagenode.getFirstChild().getNodeValue();
      }
      // newradiocount is read once per page and copied onto every entry. Both a missing and an
      // empty element give an empty string.
      String newradiocount = "";
      if (root.getElementsByTagName("newradiocount") != null) {
        Element newradiocountnode = (Element) root.getElementsByTagName("newradiocount").item(0);
        if (newradiocountnode != null && newradiocountnode.getChildNodes().getLength() > 0) {
          newradiocount = newradiocountnode.getFirstChild().getNodeValue();
        }
      }
      // 得到数据库
      DBLogic blogdatabaseprovider = new DBLogic(context);
      // DB lookups run once per post and once more per relNode. A page of n posts with m forwards
      // each therefore makes n times (1 + m) local queries.
      for (int i = 0; i < outPageList.getLength(); i++) {
        TransObject firstnameObject;
        String rid = "";
        BlogVO bvo = new BlogVO();
        // 得到微吧头
        Element outPageElement = (Element) outPageList.item(i);
        // 得到Aid用来取发微吧的人 为下一步用
        Element aidnode = (Element) outPageElement.getElementsByTagName("Aid").item(0);
        // Aid is required in every outPage. A missing or empty Aid throws and ends the page at
        // this entry, keeping the earlier ones.
        String aid = aidnode.getFirstChild().getNodeValue();

        // 接收用户信息
        firstnameObject = blogdatabaseprovider.queryUserAndIndustryByFk1(aid);
        // 我的微吧节点 得到微吧ID
        if (outPageElement.getElementsByTagName("Rid") != null) {
          Element ridnode = (Element) outPageElement.getElementsByTagName("Rid").item(0);
          if (ridnode != null && ridnode.getChildNodes().getLength() > 0) {
            rid = ridnode.getFirstChild().getNodeValue();
          }
        }

        // The lowercase rid is read after the capitalised Rid, so when an entry carries both, the
        // lowercase value wins; for example Rid 10 with rid 12 stores 12. With neither element,
        // rid stays empty.
        if (outPageElement.getElementsByTagName("rid") != null) {
          Element ridnode = (Element) outPageElement.getElementsByTagName("rid").item(0);
          if (ridnode != null && ridnode.getChildNodes().getLength() > 0) {
            rid = ridnode.getFirstChild().getNodeValue();
          }
        }

        // 微吧正文

        String content = "";
        // Content, Relaynum, Commentnum and Readnum are optional and default to empty strings when
        // missing or childless.
        if (outPageElement.getElementsByTagName("Content") != null) {
          Element contentnode = (Element) outPageElement.getElementsByTagName("Content").item(0);
          if (contentnode != null && contentnode.getChildNodes().getLength() > 0) {
            content = contentnode.getFirstChild().getNodeValue();
          }
        }

        // 转发数
        String relaynum = "";
        if (outPageElement.getElementsByTagName("Relaynum") != null) {
          Element relaynumnode = (Element) outPageElement.getElementsByTagName("Relaynum").item(0);
          if (relaynumnode != null && relaynumnode.getChildNodes().getLength() > 0) {
            relaynum = relaynumnode.getFirstChild().getNodeValue();
          }
        }

        // 评论数
        String commentnum = "";
        if (outPageElement.getElementsByTagName("Commentnum") != null) {
          Element commentnumnode = (Element) outPageElement.getElementsByTagName("Commentnum").item(0);
          if (commentnumnode != null && commentnumnode.getChildNodes().getLength() > 0) {
            commentnum = commentnumnode.getFirstChild().getNodeValue();
          }
        }

        String readnum = "";
        if (outPageElement.getElementsByTagName("Readnum") != null) {
          Element readnumnode = (Element) outPageElement.getElementsByTagName("Readnum").item(0);
          if (readnumnode != null && readnumnode.getChildNodes().getLength() > 0) {
            readnum = readnumnode.getFirstChild().getNodeValue();
          }
        }

        // 微吧类型
        Element radiostatusnode = (Element) outPageElement.getElementsByTagName("Radiostatus").item(0);
        // Radiostatus, Imagestatus and Rtime are required here: a missing element or empty tag
        // throws and ends the page at this post.
        String radiosstatus = radiostatusnode.getFirstChild().getNodeValue();
        // 是否有图片
        Element imagestatusnode = (Element) outPageElement.getElementsByTagName("Imagestatus").item(0);
        String imagestatus = imagestatusnode.getFirstChild().getNodeValue();
        if (outPageElement.getElementsByTagName("Imagepath") != null) {
          Element imagepathnode = (Element) outPageElement.getElementsByTagName("Imagepath").item(0);
          if (imagepathnode != null && imagepathnode.getChildNodes().getLength() > 0) {
            // The Imagepath text is stored unparsed on the blog, while Imagepath_new feeds the
            // ImageItem list further down.
            String imagepath = imagepathnode.getFirstChild().getNodeValue();
            bvo.setImagepath(imagepath);
          }
        }

        String imagePaths = null;
        // imagePaths stays null, not empty, when Imagepath_new is missing. The TextUtils.isEmpty
        // test below treats both null and empty the same.
        if (outPageElement.getElementsByTagName("Imagepath_new") != null) {
          Element imagePathsElement = (Element) outPageElement.getElementsByTagName("Imagepath_new").item(0);
          if (imagePathsElement != null && imagePathsElement.getChildNodes().getLength() > 0) {
            imagePaths = imagePathsElement.getFirstChild().getNodeValue();
          }
        }
        // 接收发微吧的时间
        Element rtimenode = (Element) outPageElement.getElementsByTagName("Rtime").item(0);
        String rtime = rtimenode.getFirstChild().getNodeValue();

        // This TransObject is freshly constructed and nothing is read into it, so secondname gets
        // whatever name a new TransObject holds.
        TransObject secondnameObject = new TransObject();

        bvo.setAid(aid);
        bvo.setRid(rid);
        // For the first post of a page, unless type is the empty string, its rid is saved under
        // myrid with a synchronous commit. A null type also counts as non-empty here, so a null
        // type saves it too.
        if (i == 0 && !"".equals(type)) {
          editor.putString("myrid", rid);
          editor.commit();
        }

        bvo.setNewradiocount(newradiocount);
        bvo.setContent(content);
        bvo.setTranCount(relaynum);
        bvo.setRelCount(commentnum);
        bvo.setReadCount(readnum);
        // Every author field comes from the local lookup by aid, not from the XML. Names and
        // pictures therefore depend on the local user table already holding this author.
        bvo.setFirstname(firstnameObject.getName());
        bvo.setName(firstnameObject.getName());
        bvo.setPhoneNumber(firstnameObject.getPhoneNumber());
        bvo.setPicPath(firstnameObject.getPicPath());
        bvo.setHeadpic(firstnameObject.getHeadpic());
        bvo.setCompany(firstnameObject.getCompany());
        bvo.setPost(firstnameObject.getPost());
        bvo.setState(firstnameObject.getState());
        bvo.setStatus(firstnameObject.getStatus());
        bvo.setTj(firstnameObject.getTj());
        bvo.setFk(aid);
        // Every entry is tagged with CYEJUtils.finishTag, the same value set by the other feed
        // parsers.
        bvo.setTag(CYEJUtils.finishTag);

        // blogTag becomes my when the post's aid equals CYEJUtils.userid, unless type is the
        // literal string type. For example, with type "type" every entry gets an empty blogTag,
        // even the user's own posts.
        if (aid.equals(CYEJUtils.userid) && !"type".equals(type)) {
          bvo.setBlogTag("my");
        } else {
          bvo.setBlogTag("");
        }

        // Radiostatus and Imagestatus are stored as read. Their meaning is decided by the code
        // that displays the entries.
        bvo.setSecondname(secondnameObject.getName());
        bvo.setRadiostatus(radiosstatus);
        bvo.setImagestatus(imagestatus);

        // Same abc-and-comma format as in parserBlogXML. An entry without a comma throws and ends
        // the page at this post.
        if (!TextUtils.isEmpty(imagePaths)) {
          String[] paths;
          if (imagePaths.contains("abc")) {
            paths = imagePaths.split("abc", -1);
          } else {
            paths = new String[1];
            paths[0] = imagePaths;
          }

          ArrayList<ImageItem> pathList = new ArrayList<ImageItem>();
          for (int j = 0; j < paths.length; j++) {
            String[] path = paths[j].split(",", -1);
            ImageItem imageItem = new ImageItem();
            imageItem.setThumbnailName(path[0]);
            imageItem.setImageName(path[1]);
            imageItem.setThumbnailUrl(ConstantData.BLOG_IMAGE_URL + path[0]);
            imageItem.setImageUrl(ConstantData.BLOG_IMAGE_URL + path[1]);
            pathList.add(imageItem);
          }
          bvo.setImagePaths(pathList);
        }

        bvo.setRtime(rtime);
        bvo.setNext(next);

        // The rel values are declared once per post, outside the relNode loop. A field absent from
        // one relNode therefore keeps the value read from an earlier relNode of the same post.
        String relrid = "";
        String relaid = "";
        String relcontent = "";
        String relradiostatus = "";
        String relimagestatus = "";
        String relimagepath = "";
        String relrtime = "";
        // Every relNode descendant of the post is read in document order and becomes one
        // BlogNodeVO. A post without any still gets an empty nodelist.
        if (outPageElement.getElementsByTagName("relNode") != null) {
          NodeList rellist = outPageElement.getElementsByTagName("relNode");

          ArrayList<BlogNodeVO> nodelist = new ArrayList<BlogNodeVO>();
          for (int j = 0; j < rellist.getLength(); j++) {
            BlogNodeVO bvo1 = new BlogNodeVO();
            Element relElement = (Element) rellist.item(j);
            // 如果为提示"源微已删除" 则需要分开读取
            if (relElement.getElementsByTagName("deleteRadioState").item(0) != null) {
              Element relcountnode = (Element) relElement.getElementsByTagName("deleteRadioState").item(0);
              String deleteRadioState = relcountnode.getFirstChild().getNodeValue();
              bvo1.setDeleteRadioState(deleteRadioState);
            } else {
              // Each rel field is optional: a missing element keeps the earlier value. An element
              // that is present but has no child makes getFirstChild return null, which throws and
              // ends the page.
              if (relElement.getElementsByTagName("relAid") != null) {
                Element relaidnode = (Element) relElement.getElementsByTagName("relAid").item(0);
                if (relaidnode != null) {
                  relaid = relaidnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relRid") != null) {
                Element relridnode = (Element) relElement.getElementsByTagName("relRid").item(0);
                if (relridnode != null) {
                  relrid = relridnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relContent") != null) {
                Element relcontentnode = (Element) relElement.getElementsByTagName("relContent").item(0);
                if (relcontentnode != null) {
                  relcontent = relcontentnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relRadiostatus") != null) {
                Element relradiostatusnode = (Element) relElement.getElementsByTagName("relRadiostatus").item(0);
                if (relradiostatusnode != null) {
                  relradiostatus = relradiostatusnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relImagestatus") != null) {
                Element relimagestatusnode = (Element) relElement.getElementsByTagName("relImagestatus").item(0);
                if (relimagestatusnode != null) {
                  relimagestatus = relimagestatusnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relImagepath") != null) {
                Element relimagepathnode = (Element) relElement.getElementsByTagName("relImagepath").item(0);
                if (relimagepathnode != null) {
                  relimagepath = relimagepathnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relRtime") != null) {
                Element relrtimenode = (Element) relElement.getElementsByTagName("relRtime").item(0);
                if (relrtimenode != null) {
                  relrtime = relrtimenode.getFirstChild().getNodeValue();
                }
              }
              // The forwarded author's display name comes from a local lookup by relaid. The
              // remaining rel fields are copied from the XML as read.
              bvo1.setRelname(blogdatabaseprovider.queryUserAndIndustryByFk1(relaid).getName());
              bvo1.setRelaid(relaid);
              bvo1.setRelrid(relrid);
              bvo1.setRelcontent(relcontent);
              bvo1.setRelRadiostatus(relradiostatus);
              bvo1.setRelImagestatus(relimagestatus);
              bvo1.setRelImagepath(relimagepath);
              bvo1.setRelRtime(relrtime);
            }
            // Chain nodes keep document order, so the chain is stored in the order the response
            // lists it.
            nodelist.add(bvo1);
          }
          // nodelist is set whenever the relNode block runs, which is every time a post gets this
          // far.
          bvo.setNodelist(nodelist);
        }

        // A post is appended only after its chain is complete, so a failure inside the chain drops
        // the whole post.
        blist.add(bvo);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    // Returns the list that was passed in, with any new posts appended at the end.
    return blist;
  }

  // 解析大厅接口
  public static ArrayList<BlogVO> parserRadioHallXML(String result, Context context, ArrayList<BlogVO> blist, ImageGetterCache cache) {

    // Parses the hall feed: one BlogVO per Radio element, using lowercase tag names and a forward
    // chain stored through BlogNodeVO's tran setters. Unlike the personal feeds it touches no
    // preferences and sets no blogTag, read count or image list.
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();
      // Radio elements are matched anywhere in the document and handled in document order.
      NodeList outpagelist = root.getElementsByTagName("Radio");
      // 取下一页的微吧
      Element nextpagenode = (Element) root.getElementsByTagName("nextPage").item(0);
      // nextPage is required here. Without it nothing on the page is parsed and blist is returned
      // unchanged.
      String next = nextpagenode.getFirstChild().getNodeValue();
      // 得到数据库
      DBLogic blogdatabaseprovider = new DBLogic(context);
      for (int i = 0; i < outpagelist.getLength(); i++) {
        BlogVO bvo = new BlogVO();
        // 得到微吧头
        Element outPageElement = (Element) outpagelist.item(i);
        // 得到Aid用来取发微吧的人 为下一步用
        Element aidnode = (Element) outPageElement.getElementsByTagName("aid").item(0);
        // aid, rid, radiostatus and imagestatus are required and must have text. content, relaynum
        // and commentnum default to empty, and rtime is optional.
        String aid = aidnode.getFirstChild().getNodeValue();

        // 接收用户信息
        TransObject firstnameObject = blogdatabaseprovider.queryUserAndIndustryByFk1(aid);

        // 我的微吧节点 得到微吧ID
        Element ridnode = (Element) outPageElement.getElementsByTagName("rid").item(0);
        // Only the lowercase rid is read in this parser.
        String rid = ridnode.getFirstChild().getNodeValue();
        // 微吧正文

        String content = "";
        if (outPageElement.getElementsByTagName("content") != null) {
          Element contentnode = (Element) outPageElement.getElementsByTagName("content").item(0);
          if (contentnode != null && contentnode.getChildNodes().getLength() > 0) {
            content = contentnode.getFirstChild().getNodeValue();
          }
        }

        // 转发数
        String relaynum = "";
        if (outPageElement.getElementsByTagName("relaynum") != null) {
          Element relaynumnode = (Element) outPageElement.getElementsByTagName("relaynum").item(0);
          if (relaynumnode != null && relaynumnode.getChildNodes().getLength() > 0) {
            relaynum = relaynumnode.getFirstChild().getNodeValue();
          }
        }
        // 评论数
        String commentnum = "";
        if (outPageElement.getElementsByTagName("commentnum") != null) {
          Element commentnumnode = (Element) outPageElement.getElementsByTagName("commentnum").item(0);
          if (commentnumnode != null && commentnumnode.getChildNodes().getLength() > 0) {
            commentnum = commentnumnode.getFirstChild().getNodeValue();
          }
        }

        // 微吧类型
        Element radiostatusnode = (Element) outPageElement.getElementsByTagName("radiostatus").item(0);
        // A missing radiostatus or an empty one throws and ends the page at this post.
        String radiosstatus = radiostatusnode.getFirstChild().getNodeValue();
        // 是否有图片
        Element imagestatusnode = (Element) outPageElement.getElementsByTagName("imagestatus").item(0);
        String imagestatus = imagestatusnode.getFirstChild().getNodeValue();
        if (outPageElement.getElementsByTagName("imagepath") != null) {
          Element imagepathnode = (Element) outPageElement.getElementsByTagName("imagepath").item(0);
          // An imagepath element that is present must contain text, because only the element's
          // presence is checked here.
          if (imagepathnode != null) {
            String imagepath = imagepathnode.getFirstChild().getNodeValue();
            bvo.setImagepath(imagepath);
          }
        }
        // 接收发微吧的时间
        String rtime = "";
        // rtime stays empty when the element is missing, but an element present without text still
        // throws.
        if (outPageElement.getElementsByTagName("rtime").item(0) != null) {
          Element rtimenode = (Element) outPageElement.getElementsByTagName("rtime").item(0);
          rtime = rtimenode.getFirstChild().getNodeValue();
        }

        TransObject secondnameObject = new TransObject();

        bvo.setAid(aid);
        bvo.setRid(rid);
        bvo.setContent(content);
        bvo.setTranCount(relaynum);
        bvo.setRelCount(commentnum);
        bvo.setFirstname(firstnameObject.getName());
        bvo.setName(firstnameObject.getName());
        bvo.setPhoneNumber(firstnameObject.getPhoneNumber());
        bvo.setPicPath(firstnameObject.getPicPath());
        bvo.setCompany(firstnameObject.getCompany());
        bvo.setPost(firstnameObject.getPost());
        bvo.setFk(aid);
        // Industry is copied from the DB record here; the own-feed parser does not set it.
        bvo.setIndustry(firstnameObject.getIndustry());
        bvo.setTag(CYEJUtils.finishTag);
        bvo.setSecondname(secondnameObject.getName());
        bvo.setRadiostatus(radiosstatus);
        bvo.setImagestatus(imagestatus);
        bvo.setRtime(rtime);
        bvo.setNext(next);

        // As with the rel values elsewhere, the tran values live outside the loop, so a field
        // missing from one relNode keeps the previous node's value.
        String tranAid = "";
        String tranRid = "";
        String tranContent = "";
        String tranRadiostatus = "";
        String tranImagestatus = "";
        String tranImagepath = "";
        String tranRtime = "";
        // The chain is still read from relNode elements; only the child tag names carry the tran
        // prefix.
        if (outPageElement.getElementsByTagName("relNode") != null) {
          // 转发微吧（微吧转发链）添加的节点
          NodeList tranlist = outPageElement.getElementsByTagName("relNode");

          ArrayList<BlogNodeVO> nodelist = new ArrayList<BlogNodeVO>();
          for (int j = 0; j < tranlist.getLength(); j++) {
            BlogNodeVO bvo1 = new BlogNodeVO();
            Element tranElement = (Element) tranlist.item(j);
            // 如果为提示"源微已删除" 则需要分开读取
            if (tranElement.getElementsByTagName("deleteRadioState").item(0) != null) {
              Element relcountnode = (Element) tranElement.getElementsByTagName("deleteRadioState").item(0);
              String deleteRadioState = relcountnode.getFirstChild().getNodeValue();
              bvo1.setDeleteRadioState(deleteRadioState);
            } else {
              if (tranElement.getElementsByTagName("tranAid") != null) {
                Element tranaidnode = (Element) tranElement.getElementsByTagName("tranAid").item(0);
                if (tranaidnode != null) {
                  tranAid = tranaidnode.getFirstChild().getNodeValue();
                }
              }
              if (tranElement.getElementsByTagName("tranRid") != null) {
                Element tranridnode = (Element) tranElement.getElementsByTagName("tranRid").item(0);
                if (tranridnode != null) {
                  tranRid = tranridnode.getFirstChild().getNodeValue();
                }
              }
              if (tranElement.getElementsByTagName("tranContent") != null) {
                Element trancontentnode = (Element) tranElement.getElementsByTagName("tranContent").item(0);
                if (trancontentnode != null) {
                  tranContent = trancontentnode.getFirstChild().getNodeValue();
                }
              }
              if (tranElement.getElementsByTagName("tranRadiostatus") != null) {
                Element tranradiostatusnode = (Element) tranElement.getElementsByTagName("tranRadiostatus").item(0);
                if (tranradiostatusnode != null) {
                  tranRadiostatus = tranradiostatusnode.getFirstChild().getNodeValue();
                }
              }
              if (tranElement.getElementsByTagName("tranImagestatus") != null) {
                Element tranimagestatusnode = (Element) tranElement.getElementsByTagName("tranImagestatus").item(0);
                if (tranimagestatusnode != null) {
                  tranImagestatus = tranimagestatusnode.getFirstChild().getNodeValue();
                }
              }
              if (tranElement.getElementsByTagName("tranImagepath") != null) {
                Element tranimagepathnode = (Element) tranElement.getElementsByTagName("tranImagepath").item(0);
                if (tranimagepathnode != null) {
                  tranImagepath = tranimagepathnode.getFirstChild().getNodeValue();
                }
              }
              if (tranElement.getElementsByTagName("tranRtime") != null) {
                Element tranrtimenode = (Element) tranElement.getElementsByTagName("tranRtime").item(0);
                if (tranrtimenode != null) {
                  tranRtime = tranrtimenode.getFirstChild().getNodeValue();
                }
              }
              // The forwarder's name comes from a local lookup by tranAid. An empty tranAid still
              // runs the lookup, using an empty key.
              bvo1.setTranname(blogdatabaseprovider.queryUserAndIndustryByFk1(tranAid).getName());
              bvo1.setTranaid(tranAid);
              bvo1.setTranrid(tranRid);
              bvo1.setTrancontent(tranContent);
              bvo1.setTranRadiostatus(tranRadiostatus);
              bvo1.setTranImagestatus(tranImagestatus);
              bvo1.setTranImagepath(tranImagepath);
              bvo1.setTranRtime(tranRtime);
            }
            // Nodes keep document order; a failure inside a node drops the whole post, because
            // blist.add comes last.
            nodelist.add(bvo1);
          }
          bvo.setNodelist(nodelist);
        }

        blist.add(bvo);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return blist;
  }

  // 微吧话题页面的解析方法
  public static ArrayList<BlogVO> parserAbouttopicXML(String result, Context context, ArrayList<BlogVO> blist, ImageGetterCache cache) {

    // Parses a topic page with the same outPage and relNode layout as parserMysentBlogXML. Here
    // Rid, Aid, Radiostatus, Imagestatus and Rtime are all required, Readnum and Imagepath_new are
    // not read, and nothing is written to preferences.
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();
      NodeList outPageList = root.getElementsByTagName("outPage");

      // 取下一页的微吧
      Element nextpagenode = (Element) root.getElementsByTagName("nextPage").item(0);
      // A missing nextPage leaves next empty, but a present, empty nextPage throws and nothing is
      // parsed.
      String next = "";
      if (nextpagenode != null) {
        next = nextpagenode.getFirstChild().getNodeValue();
      }
      // 得到数据库
      DBLogic blogdatabaseprovider = new DBLogic(context);

      for (int i = 0; i < outPageList.getLength(); i++) {
        BlogVO bvo = new BlogVO();
        // 得到微吧头
        Element outPageElement = (Element) outPageList.item(i);
        // 得到Aid用来取发微吧的人 为下一步用
        Element aidnode = (Element) outPageElement.getElementsByTagName("Aid").item(0);
        // Aid must exist with text. Its value drives the author lookup and is also stored as fk.
        String aid = aidnode.getFirstChild().getNodeValue();

        // 接收用户信息
        TransObject firstnameObject = blogdatabaseprovider.queryUserAndIndustryByFk1(aid);
        // 我的微吧节点 得到微吧ID
        Element ridnode = (Element) outPageElement.getElementsByTagName("Rid").item(0);
        // Only the capitalised Rid is read; an entry using lowercase rid throws here.
        String rid = ridnode.getFirstChild().getNodeValue();
        // 微吧正文

        String content = "";
        if (outPageElement.getElementsByTagName("Content") != null) {
          Element contentnode = (Element) outPageElement.getElementsByTagName("Content").item(0);
          if (contentnode != null && contentnode.getChildNodes().getLength() > 0) {
            content = contentnode.getFirstChild().getNodeValue();
          }
        }

        // 转发数
        String relaynum = "";
        if (outPageElement.getElementsByTagName("Relaynum") != null) {
          Element relaynumnode = (Element) outPageElement.getElementsByTagName("Relaynum").item(0);
          if (relaynumnode != null && relaynumnode.getChildNodes().getLength() > 0) {
            relaynum = relaynumnode.getFirstChild().getNodeValue();
          }
        }
        // 评论数
        String commentnum = "";
        if (outPageElement.getElementsByTagName("Commentnum") != null) {
          Element commentnumnode = (Element) outPageElement.getElementsByTagName("Commentnum").item(0);
          if (commentnumnode != null && commentnumnode.getChildNodes().getLength() > 0) {
            commentnum = commentnumnode.getFirstChild().getNodeValue();
          }
        }

        // 微吧类型
        Element radiostatusnode = (Element) outPageElement.getElementsByTagName("Radiostatus").item(0);
        // Radiostatus, Imagestatus and Rtime are read unguarded, so any of them missing ends the
        // page at this post.
        String radiosstatus = radiostatusnode.getFirstChild().getNodeValue();
        // 是否有图片
        Element imagestatusnode = (Element) outPageElement.getElementsByTagName("Imagestatus").item(0);
        String imagestatus = imagestatusnode.getFirstChild().getNodeValue();
        if (outPageElement.getElementsByTagName("Imagepath") != null) {
          Element imagepathnode = (Element) outPageElement.getElementsByTagName("Imagepath").item(0);
          if (imagepathnode != null && imagepathnode.getChildNodes().getLength() > 0) {
            String imagepath = imagepathnode.getFirstChild().getNodeValue();
            bvo.setImagepath(imagepath);
          }
        }
        // 接收发微吧的时间
        Element rtimenode = (Element) outPageElement.getElementsByTagName("Rtime").item(0);
        String rtime = rtimenode.getFirstChild().getNodeValue();

        // As in the other feeds, secondname comes from a newly constructed TransObject.
        TransObject secondnameObject = new TransObject();

        bvo.setAid(aid);
        bvo.setRid(rid);
        bvo.setContent(content);
        bvo.setTranCount(relaynum);
        bvo.setRelCount(commentnum);
        bvo.setFirstname(firstnameObject.getName());
        bvo.setName(firstnameObject.getName());
        bvo.setPhoneNumber(firstnameObject.getPhoneNumber());
        bvo.setPicPath(firstnameObject.getPicPath());
        bvo.setCompany(firstnameObject.getCompany());
        // Industry comes from the DB record; blogTag and readCount stay at BlogVO's defaults.
        bvo.setIndustry(firstnameObject.getIndustry());
        bvo.setPost(firstnameObject.getPost());
        bvo.setFk(aid);
        bvo.setTag(CYEJUtils.finishTag);
        bvo.setSecondname(secondnameObject.getName());
        bvo.setRadiostatus(radiosstatus);
        bvo.setImagestatus(imagestatus);
        bvo.setRtime(rtime);
        bvo.setNext(next);

        String relrid = "";
        String relaid = "";
        String relcontent = "";
        String relradiostatus = "";
        String relimagestatus = "";
        String relimagepath = "";
        String relrtime = "";
        // The relNode chain is handled exactly as in parserMysentBlogXML, including the carry-over
        // of rel values between nodes of one post.
        if (outPageElement.getElementsByTagName("relNode") != null) {
          NodeList rellist = outPageElement.getElementsByTagName("relNode");

          ArrayList<BlogNodeVO> nodelist = new ArrayList<BlogNodeVO>();
          for (int j = 0; j < rellist.getLength(); j++) {
            BlogNodeVO bvo1 = new BlogNodeVO();
            Element relElement = (Element) rellist.item(j);
            // 如果为提示"源微已删除" 则需要分开读取
            if (relElement.getElementsByTagName("deleteRadioState").item(0) != null) {
              Element relcountnode = (Element) relElement.getElementsByTagName("deleteRadioState").item(0);
              String deleteRadioState = relcountnode.getFirstChild().getNodeValue();
              bvo1.setDeleteRadioState(deleteRadioState);
            } else {
              if (relElement.getElementsByTagName("relAid") != null) {
                Element relaidnode = (Element) relElement.getElementsByTagName("relAid").item(0);
                if (relaidnode != null) {
                  relaid = relaidnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relRid") != null) {
                Element relridnode = (Element) relElement.getElementsByTagName("relRid").item(0);
                if (relridnode != null) {
                  relrid = relridnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relContent") != null) {
                Element relcontentnode = (Element) relElement.getElementsByTagName("relContent").item(0);
                if (relcontentnode != null) {
                  relcontent = relcontentnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relRadiostatus") != null) {
                Element relradiostatusnode = (Element) relElement.getElementsByTagName("relRadiostatus").item(0);
                if (relradiostatusnode != null) {
                  relradiostatus = relradiostatusnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relImagestatus") != null) {
                Element relimagestatusnode = (Element) relElement.getElementsByTagName("relImagestatus").item(0);
                if (relimagestatusnode != null) {
                  relimagestatus = relimagestatusnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relImagepath") != null) {
                Element relimagepathnode = (Element) relElement.getElementsByTagName("relImagepath").item(0);
                if (relimagepathnode != null) {
                  relimagepath = relimagepathnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relRtime") != null) {
                Element relrtimenode = (Element) relElement.getElementsByTagName("relRtime").item(0);
                if (relrtimenode != null) {
                  relrtime = relrtimenode.getFirstChild().getNodeValue();
                }
              }
              // The forwarded author's name is looked up locally by relaid for each node that is
              // not a deletion notice.
              bvo1.setRelname(blogdatabaseprovider.queryUserAndIndustryByFk1(relaid).getName());
              bvo1.setRelaid(relaid);
              bvo1.setRelrid(relrid);
              bvo1.setRelcontent(relcontent);
              bvo1.setRelRadiostatus(relradiostatus);
              bvo1.setRelImagestatus(relimagestatus);
              bvo1.setRelImagepath(relimagepath);
              bvo1.setRelRtime(relrtime);
            }
            nodelist.add(bvo1);
          }
          bvo.setNodelist(nodelist);
        }

        blist.add(bvo);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return blist;
  }

  // 解析我的微吧（源微）提到我的接口
  public static ArrayList<BlogVO> parserTipMyBlogXML(String result, Context context, ArrayList<BlogVO> blist, String type) {
    // Parses the mentions feed, with the same outPage layout as parserMysentBlogXML. Here
    // Radiostatus, Imagestatus and Rtime are optional, and every entry gets tipTag notyuanbo and
    // an empty blogTag regardless of who posted it.
    try {
      // As in the own-feed parser, CYEJService.sp must be set before this call, or nothing is
      // parsed.
      SharedPreferences.Editor editor = CYEJService.sp.edit();
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();
      NodeList outPageList = root.getElementsByTagName("outPage");

      // 取下一页的微吧
      Element nextpagenode = (Element) root.getElementsByTagName("nextPage").item(0);
      // nextPage is required here, unlike in parserMysentBlogXML; a response without it adds
      // nothing.
      String next = nextpagenode.getFirstChild().getNodeValue();

      String newradiocount = "";
      if (root.getElementsByTagName("newradiocount") != null) {
        Element newradiocountnode = (Element) root.getElementsByTagName("newradiocount").item(0);
        if (newradiocountnode != null && newradiocountnode.getChildNodes().getLength() > 0) {
          newradiocount = newradiocountnode.getFirstChild().getNodeValue();
        }
      }
      // 得到数据库
      DBLogic blogdatabaseprovider = new DBLogic(context);
      for (int i = 0; i < outPageList.getLength(); i++) {
        // 得到微吧头
        BlogVO bvo = new BlogVO();
        Element outPageElement = (Element) outPageList.item(i);
        // 得到Aid用来取发微吧的人 为下一步用
        Element aidnode = (Element) outPageElement.getElementsByTagName("Aid").item(0);
        String aid = aidnode.getFirstChild().getNodeValue();

        // 接收用户信息
        TransObject firstnameObject = blogdatabaseprovider.queryUserAndIndustryByFk1(aid);
        // 我的微吧节点 得到微吧ID
        Element ridnode = (Element) outPageElement.getElementsByTagName("Rid").item(0);
        String rid = ridnode.getFirstChild().getNodeValue();
        // 微吧正文

        String content = "";
        if (outPageElement.getElementsByTagName("Content") != null) {
          Element contentnode = (Element) outPageElement.getElementsByTagName("Content").item(0);
          if (contentnode != null && contentnode.getChildNodes().getLength() > 0) {
            content = contentnode.getFirstChild().getNodeValue();
          }
        }

        // 转发数
        String relaynum = "";
        if (outPageElement.getElementsByTagName("Relaynum") != null) {
          Element relaynumnode = (Element) outPageElement.getElementsByTagName("Relaynum").item(0);
          if (relaynumnode != null && relaynumnode.getChildNodes().getLength() > 0) {
            relaynum = relaynumnode.getFirstChild().getNodeValue();
          }
        }
        // 评论数
        String commentnum = "";
        if (outPageElement.getElementsByTagName("Commentnum") != null) {
          Element commentnumnode = (Element) outPageElement.getElementsByTagName("Commentnum").item(0);
          if (commentnumnode != null && commentnumnode.getChildNodes().getLength() > 0) {
            commentnum = commentnumnode.getFirstChild().getNodeValue();
          }
        }

        String readnum = "";
        if (outPageElement.getElementsByTagName("Readnum") != null) {
          Element readnumnode = (Element) outPageElement.getElementsByTagName("Readnum").item(0);
          if (readnumnode != null && readnumnode.getChildNodes().getLength() > 0) {
            readnum = readnumnode.getFirstChild().getNodeValue();
          }
        }

        // 微吧类型
        String radiosstatus = "";
        // Radiostatus and Imagestatus are optional, but an element present without text throws,
        // since only absence is guarded.
        if (outPageElement.getElementsByTagName("Radiostatus") != null) {
          Element radiostatusnode = (Element) outPageElement.getElementsByTagName("Radiostatus").item(0);
          if (radiostatusnode != null) {
            radiosstatus = radiostatusnode.getFirstChild().getNodeValue();
          }
        }
        // 是否有图片
        String imagestatus = "";
        if (outPageElement.getElementsByTagName("Imagestatus") != null) {
          Element imagestatusnode = (Element) outPageElement.getElementsByTagName("Imagestatus").item(0);
          if (imagestatusnode != null) {
            imagestatus = imagestatusnode.getFirstChild().getNodeValue();
          }
        }
        if (outPageElement.getElementsByTagName("Imagepath") != null) {
          Element imagepathnode = (Element) outPageElement.getElementsByTagName("Imagepath").item(0);
          if (imagepathnode != null && imagepathnode.getChildNodes().getLength() > 0) {
            String imagepath = imagepathnode.getFirstChild().getNodeValue();
            bvo.setImagepath(imagepath);
          }
        }
        // 接收发微吧的时间
        String rtime = "";
        // Rtime is optional here and defaults to empty, unlike in the own-feed and topic parsers
        // where it is required.
        if (outPageElement.getElementsByTagName("Rtime") != null) {
          Element rtimenode = (Element) outPageElement.getElementsByTagName("Rtime").item(0);
          if (rtimenode != null) {
            rtime = rtimenode.getFirstChild().getNodeValue();
          }
        }
        TransObject secondnameObject = new TransObject();

        bvo.setAid(aid);
        bvo.setRid(rid);
        // The first post's rid goes to the tiprid preference under the same type rule as myrid:
        // skipped only when type is the empty string.
        if (i == 0 && !"".equals(type)) {
          editor.putString("tiprid", rid);
          editor.commit();
        }

        bvo.setTranCount(relaynum);
        bvo.setRelCount(commentnum);
        bvo.setReadCount(readnum);
        bvo.setFirstname(firstnameObject.getName());
        bvo.setName(firstnameObject.getName());
        bvo.setPhoneNumber(firstnameObject.getPhoneNumber());
        bvo.setPicPath(firstnameObject.getPicPath());
        bvo.setHeadpic(firstnameObject.getHeadpic());
        bvo.setCompany(firstnameObject.getCompany());
        bvo.setPost(firstnameObject.getPost());
        bvo.setIndustry(firstnameObject.getIndustry());
        bvo.setState(firstnameObject.getState());
        bvo.setStatus(firstnameObject.getStatus());
        bvo.setTj(firstnameObject.getTj());
        bvo.setFk(aid);
        bvo.setNewradiocount(newradiocount);
        bvo.setRtime(rtime);
        bvo.setRadiostatus(radiosstatus);
        bvo.setTag(CYEJUtils.finishTag);
        // The literal notyuanbo tag marks every entry from this parser. The code that reads tipTag
        // decides what it means.
        bvo.setTipTag("notyuanbo");
        bvo.setBlogTag("");
        bvo.setImagestatus(imagestatus);
        bvo.setContent(content);
        bvo.setNext(next);

        String relrid = "";
        String relaid = "";
        String relcontent = "";
        String relradiostatus = "";
        String relimagestatus = "";
        String relimagepath = "";
        String relrtime = "";
        // The chain is handled as in parserMysentBlogXML; content is set on the post but no image
        // list is built.
        if (outPageElement.getElementsByTagName("relNode") != null) {
          NodeList rellist = outPageElement.getElementsByTagName("relNode");

          ArrayList<BlogNodeVO> nodelist = new ArrayList<BlogNodeVO>();
          for (int j = 0; j < rellist.getLength(); j++) {
            BlogNodeVO bvo1 = new BlogNodeVO();
            Element relElement = (Element) rellist.item(j);
            // 如果为提示"源微已删除" 则需要分开读取
            if (relElement.getElementsByTagName("deleteRadioState").item(0) != null) {
              Element relcountnode = (Element) relElement.getElementsByTagName("deleteRadioState").item(0);
              String deleteRadioState = relcountnode.getFirstChild().getNodeValue();
              bvo1.setDeleteRadioState(deleteRadioState);
            } else {
              if (relElement.getElementsByTagName("relAid") != null) {
                Element relaidnode = (Element) relElement.getElementsByTagName("relAid").item(0);
                if (relaidnode != null) {
                  relaid = relaidnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relRid") != null) {
                Element relridnode = (Element) relElement.getElementsByTagName("relRid").item(0);
                if (relridnode != null) {
                  relrid = relridnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relContent") != null) {
                Element relcontentnode = (Element) relElement.getElementsByTagName("relContent").item(0);
                if (relcontentnode != null) {
                  relcontent = relcontentnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relRadiostatus") != null) {
                Element relradiostatusnode = (Element) relElement.getElementsByTagName("relRadiostatus").item(0);
                if (relradiostatusnode != null) {
                  relradiostatus = relradiostatusnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relImagestatus") != null) {
                Element relimagestatusnode = (Element) relElement.getElementsByTagName("relImagestatus").item(0);
                if (relimagestatusnode != null) {
                  relimagestatus = relimagestatusnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relImagepath") != null) {
                Element relimagepathnode = (Element) relElement.getElementsByTagName("relImagepath").item(0);
                if (relimagepathnode != null) {
                  relimagepath = relimagepathnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relRtime") != null) {
                Element relrtimenode = (Element) relElement.getElementsByTagName("relRtime").item(0);
                if (relrtimenode != null) {
                  relrtime = relrtimenode.getFirstChild().getNodeValue();
                }
              }
              bvo1.setRelname(blogdatabaseprovider.queryUserAndIndustryByFk1(relaid).getName());
              bvo1.setRelaid(relaid);
              bvo1.setRelrid(relrid);
              bvo1.setRelcontent(relcontent);
              bvo1.setRelRadiostatus(relradiostatus);
              bvo1.setRelImagestatus(relimagestatus);
              bvo1.setRelImagepath(relimagepath);
              bvo1.setRelRtime(relrtime);
            }
            nodelist.add(bvo1);
          }
          bvo.setNodelist(nodelist);
        }

        blist.add(bvo);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return blist;
  }

  // 我的微吧（评论我）的接口
  public static ArrayList<BlogVO> parserCommentMyBlogXML(String result, Context context, ArrayList<BlogVO> blist, String type) {
    // Parses the comments-on-me feed. It reads comment elements rather than outPage, plus
    // commentid and rdid on top of the usual post fields, and stores rdid as commentid_aid.
    try {
      SharedPreferences.Editor editor = CYEJService.sp.edit();
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();
      // Items are comment elements matched anywhere in the document. A comment element nested
      // inside another one would also be picked up as its own item.
      NodeList commentList = root.getElementsByTagName("comment");
      // 取下一页的微吧
      Element nextpagenode = (Element) root.getElementsByTagName("nextPage").item(0);
      // nextPage is required; without it nothing is parsed.
      String next = nextpagenode.getFirstChild().getNodeValue();

      String newradiocount = "";
      if (root.getElementsByTagName("newradiocount") != null) {
        Element newradiocountnode = (Element) root.getElementsByTagName("newradiocount").item(0);
        if (newradiocountnode != null && newradiocountnode.getChildNodes().getLength() > 0) {
          newradiocount = newradiocountnode.getFirstChild().getNodeValue();
        }
      }

      // 得到数据库
      DBLogic blogdatabaseprovider = new DBLogic(context);
      for (int i = 0; i < commentList.getLength(); i++) {
        // 得到微吧头
        BlogVO bvo = new BlogVO();
        Element outPageElement = (Element) commentList.item(i);
        // 得到Aid用来取发微吧的人 为下一步用
        Element aidnode = (Element) outPageElement.getElementsByTagName("Aid").item(0);
        String aid = aidnode.getFirstChild().getNodeValue();

        // 接收用户信息
        TransObject firstnameObject = blogdatabaseprovider.queryUserAndIndustryByFk1(aid);
        // 我的微吧节点 得到微吧ID
        Element ridnode = (Element) outPageElement.getElementsByTagName("Rid").item(0);
        String rid = ridnode.getFirstChild().getNodeValue();

        // 微吧正文
        String content = "";
        if (outPageElement.getElementsByTagName("Content") != null) {
          Element contentnode = (Element) outPageElement.getElementsByTagName("Content").item(0);
          if (contentnode != null && contentnode.getChildNodes().getLength() > 0) {
            content = contentnode.getFirstChild().getNodeValue();
          }
        }

        // 评论ID
        String commentid = "";
        // commentid and rdid both default to empty when missing or childless.
        if (outPageElement.getElementsByTagName("commentid") != null) {
          Element commentidnode = (Element) outPageElement.getElementsByTagName("commentid").item(0);
          if (commentidnode != null && commentidnode.getChildNodes().getLength() > 0) {
            commentid = commentidnode.getFirstChild().getNodeValue();
          }

        }

        // rdid is not looked up in the DB here, unlike commentid_aid in parserCommentXML, so it is
        // stored even when no local user matches it.
        String rdid = "";
        if (outPageElement.getElementsByTagName("rdid") != null) {
          Element rdidnode = (Element) outPageElement.getElementsByTagName("rdid").item(0);
          if (rdidnode != null && rdidnode.getChildNodes().getLength() > 0) {
            rdid = rdidnode.getFirstChild().getNodeValue();
          }

        }

        // 转发数
        String relaynum = "";
        if (outPageElement.getElementsByTagName("Relaynum") != null) {
          Element relaynumnode = (Element) outPageElement.getElementsByTagName("Relaynum").item(0);
          if (relaynumnode != null && relaynumnode.getChildNodes().getLength() > 0) {
            relaynum = relaynumnode.getFirstChild().getNodeValue();
          }
        }
        // 评论数
        String commentnum = "";
        if (outPageElement.getElementsByTagName("Commentnum") != null) {
          Element commentnumnode = (Element) outPageElement.getElementsByTagName("Commentnum").item(0);
          if (commentnumnode != null && commentnumnode.getChildNodes().getLength() > 0) {
            commentnum = commentnumnode.getFirstChild().getNodeValue();
          }
        }

        String readnum = "";
        if (outPageElement.getElementsByTagName("Readnum") != null) {
          Element readnumnode = (Element) outPageElement.getElementsByTagName("Readnum").item(0);
          if (readnumnode != null && readnumnode.getChildNodes().getLength() > 0) {
            readnum = readnumnode.getFirstChild().getNodeValue();
          }
        }

        // 微吧类型
        Element radiostatusnode = (Element) outPageElement.getElementsByTagName("Radiostatus").item(0);
        String radiosstatus = radiostatusnode.getFirstChild().getNodeValue();
        // 是否有图片
        Element imagestatusnode = (Element) outPageElement.getElementsByTagName("Imagestatus").item(0);
        String imagestatus = imagestatusnode.getFirstChild().getNodeValue();
        if (outPageElement.getElementsByTagName("Imagepath") != null) {
          Element imagepathnode = (Element) outPageElement.getElementsByTagName("Imagepath").item(0);
          if (imagepathnode != null && imagepathnode.getChildNodes().getLength() > 0) {
            String imagepath = imagepathnode.getFirstChild().getNodeValue();
            bvo.setImagepath(imagepath);
          }
        }
        // 接收发微吧的时间
        Element rtimenode = (Element) outPageElement.getElementsByTagName("Rtime").item(0);
        String rtime = rtimenode.getFirstChild().getNodeValue();
        TransObject secondnameObject = new TransObject();

        bvo.setAid(aid);
        bvo.setRid(rid);
        // The first row's rid is saved under commentrid, following the same type rule as myrid and
        // tiprid.
        if (i == 0 && !"".equals(type)) {
          editor.putString("commentrid", rid);
          editor.commit();
        }

        bvo.setCommentid(commentid);
        // rdid is stored under the commentid_aid field, the same field parserCommentXML fills from
        // a commentid_aid tag.
        bvo.setCommentid_aid(rdid);
        bvo.setNewradiocount(newradiocount);
        bvo.setFirstname(firstnameObject.getName());
        bvo.setName(firstnameObject.getName());
        bvo.setPhoneNumber(firstnameObject.getPhoneNumber());
        bvo.setPicPath(firstnameObject.getPicPath());
        bvo.setCompany(firstnameObject.getCompany());
        bvo.setPost(firstnameObject.getPost());
        bvo.setIndustry(firstnameObject.getIndustry());
        bvo.setState(firstnameObject.getState());
        bvo.setStatus(firstnameObject.getStatus());
        bvo.setTj(firstnameObject.getTj());

        bvo.setRtime(rtime);
        bvo.setFk(aid);
        // The forward, comment and read counts are fixed at "0" for these rows.
        bvo.setTranCount("0");
        bvo.setRelCount("0");
        bvo.setReadCount("0");
        bvo.setTag(CYEJUtils.finishTag);
        bvo.setRadiostatus(radiosstatus);
        bvo.setTipTag("notyuanbo");
        bvo.setBlogTag("");
        bvo.setImagestatus(imagestatus);
        bvo.setContent(content);
        bvo.setNext(next);

        String relrid = "";
        String relaid = "";
        String relcontent = "";
        String relradiostatus = "";
        String relimagestatus = "";
        String relimagepath = "";
        String relrtime = "";
        // The relNode chain follows the same rules as the other feeds: deletion notices are stored
        // alone, and rel values carry over between nodes.
        if (outPageElement.getElementsByTagName("relNode") != null) {
          NodeList rellist = outPageElement.getElementsByTagName("relNode");

          ArrayList<BlogNodeVO> nodelist = new ArrayList<BlogNodeVO>();
          for (int j = 0; j < rellist.getLength(); j++) {
            BlogNodeVO bvo1 = new BlogNodeVO();
            Element relElement = (Element) rellist.item(j);
            // 如果为提示"源微已删除" 则需要分开读取
            if (relElement.getElementsByTagName("deleteRadioState").item(0) != null) {
              Element relcountnode = (Element) relElement.getElementsByTagName("deleteRadioState").item(0);
              String deleteRadioState = relcountnode.getFirstChild().getNodeValue();
              bvo1.setDeleteRadioState(deleteRadioState);
            } else {
              if (relElement.getElementsByTagName("relAid") != null) {
                Element relaidnode = (Element) relElement.getElementsByTagName("relAid").item(0);
                if (relaidnode != null) {
                  relaid = relaidnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relRid") != null) {
                Element relridnode = (Element) relElement.getElementsByTagName("relRid").item(0);
                if (relridnode != null) {
                  relrid = relridnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relContent") != null) {
                Element relcontentnode = (Element) relElement.getElementsByTagName("relContent").item(0);
                if (relcontentnode != null) {
                  relcontent = relcontentnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relRadiostatus") != null) {
                Element relradiostatusnode = (Element) relElement.getElementsByTagName("relRadiostatus").item(0);
                if (relradiostatusnode != null) {
                  relradiostatus = relradiostatusnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relImagestatus") != null) {
                Element relimagestatusnode = (Element) relElement.getElementsByTagName("relImagestatus").item(0);
                if (relimagestatusnode != null) {
                  relimagestatus = relimagestatusnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relImagepath") != null) {
                Element relimagepathnode = (Element) relElement.getElementsByTagName("relImagepath").item(0);
                if (relimagepathnode != null) {
                  relimagepath = relimagepathnode.getFirstChild().getNodeValue();
                }
              }
              if (relElement.getElementsByTagName("relRtime") != null) {
                Element relrtimenode = (Element) relElement.getElementsByTagName("relRtime").item(0);
                if (relrtimenode != null) {
                  relrtime = relrtimenode.getFirstChild().getNodeValue();
                }
              }
              bvo1.setRelname(blogdatabaseprovider.queryUserAndIndustryByFk1(relaid).getName());
              bvo1.setRelaid(relaid);
              bvo1.setRelrid(relrid);
              bvo1.setRelcontent(relcontent);
              bvo1.setRelRadiostatus(relradiostatus);
              bvo1.setRelImagestatus(relimagestatus);
              bvo1.setRelImagepath(relimagepath);
              bvo1.setRelRtime(relrtime);
            }
            nodelist.add(bvo1);
          }
          bvo.setNodelist(nodelist);
        }

        blist.add(bvo);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return blist;
  }

  /**
   * Appends one TransObject per baid element. Each object comes from the local user table via
   * queryUserAndIndustryByFk and is stamped with the page's nextPage. next defaults to "-1" when
   * the response has no nextPage.
   */
  public static ArrayList<TransObject> parserMyFansXML(String result, Context context, ArrayList<TransObject> tlist, ImageGetterCache cache) {

    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();
      NodeList baidlist = root.getElementsByTagName("baid");
      // The "-1" default, rather than an empty string, is what every row carries when nextPage is
      // absent.
      String next = "-1";
      if (root.getElementsByTagName("nextPage").item(0) != null) {
        Element nextpagenode = (Element) root.getElementsByTagName("nextPage").item(0);
        next = nextpagenode.getFirstChild().getNodeValue();
      }

      // 得到数据库
      DBLogic dblogic = new DBLogic(context);
      TransObject to;
      for (int i = 0; i < baidlist.getLength(); i++) {
        // 得到Aid用来取发微吧的人 为下一步用
        Node baidElement = (Node) baidlist.item(i);
        // baid is read as the element's first child's value; an empty baid element throws and ends
        // the page.
        String baid = baidElement.getFirstChild().getNodeValue();
        // 接收用户信息
        to = dblogic.queryUserAndIndustryByFk(baid);
        // The object returned by the lookup is stamped and added to tlist directly; no copy is
        // made here.
        to.setNext(next);
        tlist.add(to);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return tlist;
  }

  /**
   * Works exactly like parserMyFansXML, but reads caid elements instead of baid; next again
   * defaults to "-1".
   */
  public static ArrayList<TransObject> parserIConcernXML(String result, Context context, ArrayList<TransObject> tlist, ImageGetterCache cache) {

    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();
      // The variable keeps the name baidlist but holds caid elements.
      NodeList baidlist = root.getElementsByTagName("caid");
      String next = "-1";
      if (root.getElementsByTagName("nextPage").item(0) != null) {
        Element nextpagenode = (Element) root.getElementsByTagName("nextPage").item(0);
        next = nextpagenode.getFirstChild().getNodeValue();
      }
      // 得到数据库
      DBLogic dblogic = new DBLogic(context);
      TransObject to;
      for (int i = 0; i < baidlist.getLength(); i++) {
        // 得到Aid用来取发微吧的人 为下一步用
        Node baidElement = (Node) baidlist.item(i);
        String baid = baidElement.getFirstChild().getNodeValue();

        // 接收用户信息
        to = dblogic.queryUserAndIndustryByFk(baid);
        to.setNext(next);
        tlist.add(to);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return tlist;
  }

  /**
   * Appends one LocationVO per result element, with name, address, lat, lng and detail_url each
   * defaulting to empty. lat and lng are kept as strings and are not parsed into numbers.
   */
  public static void parserLocationXML(String result, ArrayList<LocationVO> list) {
    LocationVO lvo;
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();
      // result elements are matched anywhere in the document, each handled on its own, so one
      // result missing a field does not stop the others.
      if (root.getElementsByTagName("result") != null) {
        NodeList resultlist = root.getElementsByTagName("result");
        for (int i = 0; i < resultlist.getLength(); i++) {
          lvo = new LocationVO();
          Element resultElement = (Element) resultlist.item(i);
          String name = "";
          if (resultElement.getElementsByTagName("name") != null) {
            Element namenode = (Element) resultElement.getElementsByTagName("name").item(0);
            if (namenode != null && namenode.getChildNodes().getLength() > 0) {
              name = namenode.getFirstChild().getNodeValue();
            }
          }
          String address = "";
          if (resultElement.getElementsByTagName("address") != null) {
            Element addressnode = (Element) resultElement.getElementsByTagName("address").item(0);
            if (addressnode != null && addressnode.getChildNodes().getLength() > 0) {
              address = addressnode.getFirstChild().getNodeValue();
            }
          }
          String lat = "";
          if (resultElement.getElementsByTagName("lat") != null) {
            Element latnode = (Element) resultElement.getElementsByTagName("lat").item(0);
            if (latnode != null && latnode.getChildNodes().getLength() > 0) {
              lat = latnode.getFirstChild().getNodeValue();
            }
          }
          String lng = "";
          if (resultElement.getElementsByTagName("lng") != null) {
            Element lngnode = (Element) resultElement.getElementsByTagName("lng").item(0);
            if (lngnode != null && lngnode.getChildNodes().getLength() > 0) {
              lng = lngnode.getFirstChild().getNodeValue();
            }
          }
          String detail_url = "";
          if (resultElement.getElementsByTagName("detail_url") != null) {
            Element detail_urlnode = (Element) resultElement.getElementsByTagName("detail_url").item(0);
            if (detail_urlnode != null && detail_urlnode.getChildNodes().getLength() > 0) {
              detail_url = detail_urlnode.getFirstChild().getNodeValue();
            }
          }

          // detail_url is stored through setUrl; the other four fields keep their names.
          lvo.setAddress(address);
          lvo.setName(name);
          lvo.setLat(lat);
          lvo.setLng(lng);
          lvo.setUrl(detail_url);
          list.add(lvo);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }



  // 解析单条微吧正文及其转发链
  public static ArrayList<BlogVO> parserBlogContentXML(String result, Context context, ArrayList<BlogVO> blist, ImageGetterCache cache) {
    // Parses one blog and its forward chain. The root holds the blog fields directly and its
    // Related elements form the chain. The single resulting BlogVO is appended to blist. Author
    // fields, including fk, come from the local DB record for aid.
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();

      // 得到数据库
      DBLogic dblogic = new DBLogic(context);

      // aid, rid and rtime are required. Every root-level lookup here searches the whole document,
      // so a top-level field that is missing can be filled from a Related element of the same tag.
      // For example, with no top-level raids, the first Related's raids is used.
      Element aidnode = (Element) root.getElementsByTagName("aid").item(0);
      String aid = aidnode.getFirstChild().getNodeValue();

      Element ridnode = (Element) root.getElementsByTagName("rid").item(0);
      String rid = ridnode.getFirstChild().getNodeValue();
      // The author record is fetched before any optional field is read. It feeds picPath, name,
      // company, post, phone number, fk, type and industry.
      TransObject to = dblogic.queryUserAndIndustryByFk1(aid);
      BlogVO bvo = new BlogVO();

      String content = "";
      if (root.getElementsByTagName("content") != null) {
        Element contentnode = (Element) root.getElementsByTagName("content").item(0);
        if (contentnode != null && contentnode.getChildNodes().getLength() > 0) {
          content = contentnode.getFirstChild().getNodeValue();
        }
      }

      // raids, url and url_new each default to empty when missing or childless.
      String raids = "";
      if (root.getElementsByTagName("raids") != null) {
        Element raidsnode = (Element) root.getElementsByTagName("raids").item(0);
        if (raidsnode != null && raidsnode.getChildNodes().getLength() > 0) {
          raids = raidsnode.getFirstChild().getNodeValue();
        }
      }

      String url = "";
      if (root.getElementsByTagName("url") != null) {
        Element urlnode = (Element) root.getElementsByTagName("url").item(0);
        if (urlnode != null && urlnode.getChildNodes().getLength() > 0) {
          url = urlnode.getFirstChild().getNodeValue();
        }
      }

      String url_new = "";
      if (root.getElementsByTagName("url_new") != null) {
        Element url_newnode = (Element) root.getElementsByTagName("url_new").item(0);
        if (url_newnode != null && url_newnode.getChildNodes().getLength() > 0) {
          url_new = url_newnode.getFirstChild().getNodeValue();
        }
      }

      // radiostatus and imagestatus are optional, but if an element is present its first child
      // must exist.
      String radiosstatus = "";
      if (root.getElementsByTagName("radiostatus").item(0) != null) {
        Element radiostatusnode = (Element) root.getElementsByTagName("radiostatus").item(0);
        radiosstatus = radiostatusnode.getFirstChild().getNodeValue();
      }

      String imagestatus = "";
      if (root.getElementsByTagName("imagestatus").item(0) != null) {
        Element imagestatusnode = (Element) root.getElementsByTagName("imagestatus").item(0);
        imagestatus = imagestatusnode.getFirstChild().getNodeValue();
      }

      // rtime has no guard: a response without it adds nothing to blist.
      Element rtimenode = (Element) root.getElementsByTagName("rtime").item(0);
      String rtime = rtimenode.getFirstChild().getNodeValue();

      if (root.getElementsByTagName("imagepath").item(0) != null) {
        Element imagenode = (Element) root.getElementsByTagName("imagepath").item(0);
        String image = imagenode.getFirstChild().getNodeValue();
        bvo.setImagepath(image);
      }

      bvo.setPicPath(to.getPicPath());
      bvo.setName(to.getName());
      bvo.setCompany(to.getCompany());
      bvo.setPost(to.getPost());
      bvo.setTag(CYEJUtils.finishTag);
      bvo.setPhoneNumber(to.getPhoneNumber());
      // fk is copied from the DB record, while the feed parsers set fk from the aid in the XML.
      bvo.setFk(to.getFk());
      bvo.setAid(aid);
      bvo.setRid(rid);
      // The top-level raids is stored as atAids on the main post, and each node's raids as
      // relAtAids.
      bvo.setAtAids(raids);
      bvo.setFirstname(to.getName());

      bvo.setContent(content);
      bvo.setRadiostatus(radiosstatus);
      bvo.setRtime(rtime);
      bvo.setImagestatus(imagestatus);
      bvo.setType(to.getType());
      bvo.setIndustry(to.getIndustry());
      bvo.setUrl(url);
      bvo.setUrl_new(url_new);

      // The rel values are shared across Related elements, as in the feeds. relRaids, declared
      // inside the loop, resets to empty for each node.
      String relrid = "";
      String relaid = "";
      String relcontent = "";
      String relradiostatus = "";
      String relimagestatus = "";
      String relimagepath = "";
      String relrtime = "";
      // nodelist is created before the loop and set whenever the loop completes, so the blog
      // always carries a nodelist, empty if there is no Related.
      ArrayList<BlogNodeVO> nodelist = new ArrayList<BlogNodeVO>();
      if (root.getElementsByTagName("Related") != null) {
        NodeList relatedlist = root.getElementsByTagName("Related");

        for (int i = 0; i < relatedlist.getLength(); i++) {
          BlogNodeVO bvo1 = new BlogNodeVO();
          Element relatedElement = (Element) relatedlist.item(i);
          // 如果为提示"源微已删除" 则需要分开读取
          if (relatedElement.getElementsByTagName("deleteRadioState").item(0) != null) {
            Element relcountnode = (Element) relatedElement.getElementsByTagName("deleteRadioState").item(0);
            String deleteRadioState = relcountnode.getFirstChild().getNodeValue();
            bvo1.setDeleteRadioState(deleteRadioState);
          } else {
            if (relatedElement.getElementsByTagName("relAid") != null) {
              Element relaidnode = (Element) relatedElement.getElementsByTagName("relAid").item(0);
              if (relaidnode != null) {
                relaid = relaidnode.getFirstChild().getNodeValue();
              }
            }
            if (relatedElement.getElementsByTagName("relRid") != null) {
              Element relridnode = (Element) relatedElement.getElementsByTagName("relRid").item(0);
              if (relridnode != null) {
                relrid = relridnode.getFirstChild().getNodeValue();
              }
            }

            // Only this Related's own raids is read, searching its descendants.
            String relRaids = "";
            if (relatedElement.getElementsByTagName("raids") != null) {
              Element relRaidsnode = (Element) relatedElement.getElementsByTagName("raids").item(0);
              if (relRaidsnode != null && relRaidsnode.getChildNodes().getLength() > 0) {
                relRaids = relRaidsnode.getFirstChild().getNodeValue();
              }
            }

            if (relatedElement.getElementsByTagName("relContent") != null) {
              Element relcontentnode = (Element) relatedElement.getElementsByTagName("relContent").item(0);
              if (relcontentnode != null) {
                relcontent = relcontentnode.getFirstChild().getNodeValue();
              }
            }
            if (relatedElement.getElementsByTagName("relRadiostatus") != null) {
              Element relradiostatusnode = (Element) relatedElement.getElementsByTagName("relRadiostatus").item(0);
              if (relradiostatusnode != null) {
                relradiostatus = relradiostatusnode.getFirstChild().getNodeValue();
              }
            }
            if (relatedElement.getElementsByTagName("relImagestatus") != null) {
              Element relimagestatusnode = (Element) relatedElement.getElementsByTagName("relImagestatus").item(0);
              if (relimagestatusnode != null) {
                relimagestatus = relimagestatusnode.getFirstChild().getNodeValue();
              }
            }
            if (relatedElement.getElementsByTagName("relImagepath") != null) {
              Element relimagepathnode = (Element) relatedElement.getElementsByTagName("relImagepath").item(0);
              if (relimagepathnode != null) {
                relimagepath = relimagepathnode.getFirstChild().getNodeValue();
              }
            }
            if (relatedElement.getElementsByTagName("relRtime") != null) {
              Element relrtimenode = (Element) relatedElement.getElementsByTagName("relRtime").item(0);
              if (relrtimenode != null) {
                relrtime = relrtimenode.getFirstChild().getNodeValue();
              }
            }

            // One DB lookup runs per Related that is not a deletion notice, keyed by relaid, which
            // may be a value carried over from an earlier node.
            TransObject to1 = dblogic.queryUserAndIndustryByFk1(relaid);
            bvo1.setRelname(to1.getName());
            bvo1.setRelaid(relaid);
            bvo1.setRelrid(relrid);
            bvo1.setRelAtAids(relRaids);
            bvo1.setRelcontent(relcontent);
            bvo1.setRelRadiostatus(relradiostatus);
            bvo1.setRelImagestatus(relimagestatus);
            bvo1.setRelRtime(relrtime);
            bvo1.setRelImagepath(relimagepath);
          }
          nodelist.add(bvo1);
        }
        bvo.setNodelist(nodelist);
      }
      // Exactly one BlogVO is appended per successful call. Any failure before this line appends
      // nothing.
      blist.add(bvo);

    } catch (Exception e) {
      e.printStackTrace();
    }

    return blist;
  }

  // 解析微吧的评论
  public static ArrayList<BlogVO> parserCommentXML(String result, Context context, ArrayList<BlogVO> bfnlist, ImageGetterCache cache) {
    // Appends one BlogVO per outPage, each representing a comment. The author comes from the DB by
    // aid, commentid is optional, and the replied-to user is resolved through commentid_aid. The
    // name falls back to the app's unknown string resource when the DB has no name.
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();
      // 得到数据库
      DBLogic dblogic = new DBLogic(context);

      // outPage elements are handled in document order; a failure ends the list at that comment.
      NodeList outPageList = root.getElementsByTagName("outPage");
      for (int i = 0; i < outPageList.getLength(); i++) {
        Element outRoot = (Element) outPageList.item(i);
        Element aidnode = (Element) outRoot.getElementsByTagName("aid").item(0);
        String aid = aidnode.getFirstChild().getNodeValue();

        Element ridnode = (Element) outRoot.getElementsByTagName("rid").item(0);
        String rid = ridnode.getFirstChild().getNodeValue();

        // The commenter is looked up with queryUserAndIndustryByFk1, while the replied-to user
        // below uses queryUserAndIndustryByFk.
        TransObject to = dblogic.queryUserAndIndustryByFk1(aid);

        BlogVO bvo = new BlogVO();

        String content = "";
        if (outRoot.getElementsByTagName("content") != null) {
          Element contentnode = (Element) outRoot.getElementsByTagName("content").item(0);
          if (contentnode != null && contentnode.getChildNodes().getLength() > 0) {
            content = contentnode.getFirstChild().getNodeValue();
          }
        }

        // 评论ID
        String commentid = "";
        if (outRoot.getElementsByTagName("commentid") != null) {
          Element commentidnode = (Element) outRoot.getElementsByTagName("commentid").item(0);
          if (commentidnode != null && commentidnode.getChildNodes().getLength() > 0) {
            commentid = commentidnode.getFirstChild().getNodeValue();
          }

        }

        // 被回复者的aid，查不到用户名时清空
        String commentid_aid = "";
        // If the replied-to user's lookup gives no name, the aid is cleared. commentid_aid is
        // therefore non-empty only when a name was found, and that name is kept in firstname. For
        // example, an aid with a stored name keeps both; an aid without one leaves both empty.
        if (outRoot.getElementsByTagName("commentid_aid") != null) {
          Element commentid_aidnode = (Element) outRoot.getElementsByTagName("commentid_aid").item(0);
          if (commentid_aidnode != null && commentid_aidnode.getChildNodes().getLength() > 0) {
            commentid_aid = commentid_aidnode.getFirstChild().getNodeValue();
            TransObject to1 = dblogic.queryUserAndIndustryByFk(commentid_aid);
            if (TextUtils.isEmpty(to1.getName())) {
              commentid_aid = "";
            } else {
              bvo.setFirstname(to1.getName());
            }
          }
        }

        // 是否有图片
        String imagestatus = "";
        // imagestatus is optional, but an element that is present must have text.
        if (outRoot.getElementsByTagName("imagestatus").item(0) != null) {
          Element imagestatusnode = (Element) outRoot.getElementsByTagName("imagestatus").item(0);
          imagestatus = imagestatusnode.getFirstChild().getNodeValue();
        }

        // 接收发微吧的时间
        Element rtimenode = (Element) outRoot.getElementsByTagName("rtime").item(0);
        // rtime is required; a comment without it ends the list there.
        String rtime = rtimenode.getFirstChild().getNodeValue();

        bvo.setPicPath(to.getPicPath());
        bvo.setHeadpic(to.getHeadpic());

        // An empty or null DB name is replaced by R.string.unknown, so every row shows some author
        // name.
        if (TextUtils.isEmpty(to.getName())) {
          bvo.setName(context.getResources().getString(R.string.unknown));
        } else {
          bvo.setName(to.getName());
        }

        bvo.setCompany(to.getCompany());
        bvo.setPost(to.getPost());
        bvo.setTag(CYEJUtils.finishTag);
        bvo.setPhoneNumber(to.getPhoneNumber());
        // fk comes from the DB record rather than the XML aid, as in parserBlogContentXML.
        bvo.setFk(to.getFk());
        bvo.setIndustry(to.getIndustry());

        bvo.setAid(aid);
        bvo.setRid(rid);
        bvo.setCommentid(commentid);
        // Always set, possibly to the empty string after the name check above.
        bvo.setCommentid_aid(commentid_aid);
        bvo.setContent(content);
        bvo.setRtime(rtime);
        bvo.setImagestatus(imagestatus);

        // Comments are appended in document order to the list passed in, which is also returned.
        bfnlist.add(bvo);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return bfnlist;
  }

  /**
   * Fills a business card. Profile values such as score, birthday, sign and address go into cvo.
   * Identity fields such as name, picture, company and phone go into to. The labels, relations and
   * groups sections become nested lists on cvo. Scalar values default to empty and are written
   * only at the end, after the phone value has gone through DesUtils.
   */
  public static void parserBusiCardXML(String result, CardVO cvo, TransObject to) {
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();

      String name1 = "";
      // These lookups search the whole document. A card without a top-level name therefore takes
      // the first name inside a label, relation or group element, and the same holds for aid-free
      // fields shared with those sections.
      if (root.getElementsByTagName("name") != null) {
        Element nameElement = (Element) root.getElementsByTagName("name").item(0);
        if (nameElement != null && nameElement.getChildNodes().getLength() > 0) {
          name1 = nameElement.getFirstChild().getNodeValue();
        }
      }

      String cornet = "";
      if (root.getElementsByTagName("cornet") != null) {
        Element imagepathnode = (Element) root.getElementsByTagName("cornet").item(0);
        if (imagepathnode != null && imagepathnode.getChildNodes().getLength() > 0) {
          cornet = imagepathnode.getFirstChild().getNodeValue();
        }
      }

      String picPath = "";
      if (root.getElementsByTagName("headpic") != null) {
        Element picPathElement = (Element) root.getElementsByTagName("headpic").item(0);
        if (picPathElement != null && picPathElement.getChildNodes().getLength() > 0) {
          picPath = picPathElement.getFirstChild().getNodeValue();
        }
      }
      
      String post = "";
      if (root.getElementsByTagName("post") != null) {
        Element postElement = (Element) root.getElementsByTagName("post").item(0);
        if (postElement != null && postElement.getChildNodes().getLength() > 0) {
          post = postElement.getFirstChild().getNodeValue();
        }
      }

      String company = "";
      if (root.getElementsByTagName("company") != null) {
        Element companyElement = (Element) root.getElementsByTagName("company").item(0);
        if (companyElement != null && companyElement.getChildNodes().getLength() > 0) {
          company = companyElement.getFirstChild().getNodeValue();
        }
      }

      String city = "";
      if (root.getElementsByTagName("city") != null) {
        Element cityElement = (Element) root.getElementsByTagName("city").item(0);
        if (cityElement != null && cityElement.getChildNodes().getLength() > 0) {
          city = cityElement.getFirstChild().getNodeValue();
        }
      }

      // fk goes to cvo only; to does not receive it.
      String fk = "";
      if (root.getElementsByTagName("fk") != null) {
        Element fknode = (Element) root.getElementsByTagName("fk").item(0);
        if (fknode != null && fknode.getChildNodes().getLength() > 0) {
          fk = fknode.getFirstChild().getNodeValue();
        }
      }

      // The jifen tag is stored through setScore.
      String score = "";
      if (root.getElementsByTagName("jifen") != null) {
        Element jifenNode = (Element) root.getElementsByTagName("jifen").item(0);
        if (jifenNode != null && jifenNode.getChildNodes().getLength() > 0) {
          score = jifenNode.getFirstChild().getNodeValue();
        }
      }

      String industrytype = "";
      if (root.getElementsByTagName("industrytype") != null) {
        Element industrytypeNode = (Element) root.getElementsByTagName("industrytype").item(0);
        if (industrytypeNode != null && industrytypeNode.getChildNodes().getLength() > 0) {
          industrytype = industrytypeNode.getFirstChild().getNodeValue();
        }
      }
      String birthday = "";
      if (root.getElementsByTagName("birthday") != null) {
        Element birthdaynode = (Element) root.getElementsByTagName("birthday").item(0);
        if (birthdaynode != null && birthdaynode.getChildNodes().getLength() > 0) {
          birthday = birthdaynode.getFirstChild().getNodeValue();
        }
      }

      String star = "";
      if (root.getElementsByTagName("star") != null) {
        Element starnode = (Element) root.getElementsByTagName("star").item(0);
        if (starnode != null && starnode.getChildNodes().getLength() > 0) {
          star = starnode.getFirstChild().getNodeValue();
        }
      }
      String isapp = "";
      if (root.getElementsByTagName("isapp") != null) {
        Element isappnode = (Element) root.getElementsByTagName("isapp").item(0);
        if (isappnode != null && isappnode.getChildNodes().getLength() > 0) {
          isapp = isappnode.getFirstChild().getNodeValue();
        }
      }
      String love = "";
      if (root.getElementsByTagName("love") != null) {
        Element lovenode = (Element) root.getElementsByTagName("love").item(0);
        if (lovenode != null && lovenode.getChildNodes().getLength() > 0) {
          love = lovenode.getFirstChild().getNodeValue();
        }
      }
      String sign = "";
      if (root.getElementsByTagName("sign") != null) {
        Element signnode = (Element) root.getElementsByTagName("sign").item(0);
        if (signnode != null && signnode.getChildNodes().getLength() > 0) {
          sign = signnode.getFirstChild().getNodeValue();
        }
      }
      String is_shoucang = "";
      if (root.getElementsByTagName("is_shoucang") != null) {
        Element signnode = (Element) root.getElementsByTagName("is_shoucang").item(0);
        if (signnode != null && signnode.getChildNodes().getLength() > 0) {
          is_shoucang = signnode.getFirstChild().getNodeValue();
        }
      }

      String weibocontent = "";
      if (root.getElementsByTagName("weibocontent") != null) {
        Element weibocontentnode = (Element) root.getElementsByTagName("weibocontent").item(0);
        if (weibocontentnode != null && weibocontentnode.getChildNodes().getLength() > 0) {
          weibocontent = weibocontentnode.getFirstChild().getNodeValue();
        }
      }

      String introduction = "";
      if (root.getElementsByTagName("introduction") != null) {
        Element introductionnode = (Element) root.getElementsByTagName("introduction").item(0);
        if (introductionnode != null && introductionnode.getChildNodes().getLength() > 0) {
          introduction = introductionnode.getFirstChild().getNodeValue();
        }
      }

      String imagepath = "";
      if (root.getElementsByTagName("imagepath") != null) {
        Element imagepathnode = (Element) root.getElementsByTagName("imagepath").item(0);
        if (imagepathnode != null && imagepathnode.getChildNodes().getLength() > 0) {
          imagepath = imagepathnode.getFirstChild().getNodeValue();
        }
      }

      String tel = "";
      if (root.getElementsByTagName("tel") != null) {
        Element telnode = (Element) root.getElementsByTagName("tel").item(0);
        if (telnode != null && telnode.getChildNodes().getLength() > 0) {
          tel = telnode.getFirstChild().getNodeValue();
        }
      }

      String address = "";
      if (root.getElementsByTagName("address") != null) {
        Element addressnode = (Element) root.getElementsByTagName("address").item(0);
        if (addressnode != null && addressnode.getChildNodes().getLength() > 0) {
          address = addressnode.getFirstChild().getNodeValue();
        }
      }

      // Each labels element becomes one CardTwoVO holding its label rows, so two labels sections
      // give a two-item labelNodeList. The lists are set on cvo as soon as each is built, so a
      // later failure leaves them set while the scalar fields below stay unchanged.
      if (root.getElementsByTagName("labels") != null) {
        ArrayList<CardTwoVO> twoList = new ArrayList<CardTwoVO>();
        NodeList labelslist = root.getElementsByTagName("labels");
        for (int j = 0; j < labelslist.getLength(); j++) {
          ArrayList<CardNodeVO> clist = new ArrayList<CardNodeVO>();
          CardTwoVO ctvo = new CardTwoVO();
          // Label rows are all label descendants of this labels element, in document order.
          NodeList labellist = ((Element) labelslist.item(j)).getElementsByTagName("label");
          for (int i = 0; i < labellist.getLength(); i++) {
            CardNodeVO cnvo = new CardNodeVO();
            Element labelElement = (Element) labellist.item(i);

            String aid = "";
            // Label fields are searched only inside this label and default to empty, so one
            // incomplete label does not stop the others.
            if (labelElement.getElementsByTagName("aid") != null) {
              Element aidnode = (Element) labelElement.getElementsByTagName("aid").item(0);
              if (aidnode != null && aidnode.getChildNodes().getLength() > 0) {
                aid = aidnode.getFirstChild().getNodeValue();
              }
            }
            String name = "";
            if (labelElement.getElementsByTagName("name") != null) {
              Element namenode = (Element) labelElement.getElementsByTagName("name").item(0);
              if (namenode != null && namenode.getChildNodes().getLength() > 0) {
                name = namenode.getFirstChild().getNodeValue();
              }
            }

            String userid = "";
            if (labelElement.getElementsByTagName("userid") != null) {
              Element useridnode = (Element) labelElement.getElementsByTagName("userid").item(0);
              if (useridnode != null && useridnode.getChildNodes().getLength() > 0) {
                userid = useridnode.getFirstChild().getNodeValue();
              }
            }

            String groupid = "";
            if (labelElement.getElementsByTagName("groupid") != null) {
              Element groupidnode = (Element) labelElement.getElementsByTagName("groupid").item(0);
              if (groupidnode != null && groupidnode.getChildNodes().getLength() > 0) {
                groupid = groupidnode.getFirstChild().getNodeValue();
              }
            }

            // Each label row keeps aid, name, userid and groupid as strings.
            cnvo.setAid(aid);
            cnvo.setName(name);
            cnvo.setUserid(userid);
            cnvo.setGroupid(groupid);
            clist.add(cnvo);
          }

          ctvo.setLabelList(clist);
          twoList.add(ctvo);
        }
        cvo.setLabelNodeList(twoList);
      }

      // relations follow the same two-level shape: one CardTwoVO per relations element, each
      // holding relation rows with aid, type and name.
      if (root.getElementsByTagName("relations") != null) {
        ArrayList<CardTwoVO> twoList = new ArrayList<CardTwoVO>();
        NodeList relationslist = root.getElementsByTagName("relations");
        for (int j = 0; j < relationslist.getLength(); j++) {
          ArrayList<CardNodeVO> relationList = new ArrayList<CardNodeVO>();
          CardTwoVO ctvo = new CardTwoVO();
          NodeList relationlist = ((Element) relationslist.item(j)).getElementsByTagName("relation");

          for (int i = 0; i < relationlist.getLength(); i++) {
            CardNodeVO cnvo = new CardNodeVO();
            Element relationElement = (Element) relationlist.item(i);

            String aid = "";
            if (relationElement.getElementsByTagName("aid") != null) {
              Element aidnode = (Element) relationElement.getElementsByTagName("aid").item(0);
              if (aidnode != null && aidnode.getChildNodes().getLength() > 0) {
                aid = aidnode.getFirstChild().getNodeValue();
              }
            }

            String type = "";
            if (relationElement.getElementsByTagName("type") != null) {
              Element typenode = (Element) relationElement.getElementsByTagName("type").item(0);
              if (typenode != null && typenode.getChildNodes().getLength() > 0) {
                type = typenode.getFirstChild().getNodeValue();
              }
            }

            String name = "";
            if (relationElement.getElementsByTagName("name") != null) {
              Element namenode = (Element) relationElement.getElementsByTagName("name").item(0);
              if (namenode != null && namenode.getChildNodes().getLength() > 0) {
                name = namenode.getFirstChild().getNodeValue();
              }
            }

            // The relation row's type is its own type tag, separate from the card's industrytype.
            cnvo.setAid(aid);
            cnvo.setType(type);
            cnvo.setName(name);

            relationList.add(cnvo);

          }
          ctvo.setRelationList(relationList);
          twoList.add(ctvo);
        }
        cvo.setRelationNodeList(twoList);
      }

      // groups follow the same shape again, with aid and name per group row.
      if (root.getElementsByTagName("groups") != null) {
        ArrayList<CardTwoVO> twoList = new ArrayList<CardTwoVO>();
        NodeList groupslist = root.getElementsByTagName("groups");
        for (int j = 0; j < groupslist.getLength(); j++) {
          ArrayList<CardNodeVO> groupList = new ArrayList<CardNodeVO>();
          CardTwoVO ctvo = new CardTwoVO();
          NodeList grouplist = ((Element) groupslist.item(j)).getElementsByTagName("group");

          for (int i = 0; i < grouplist.getLength(); i++) {
            CardNodeVO cnvo = new CardNodeVO();
            Element groupElement = (Element) grouplist.item(i);

            String aid = "";
            if (groupElement.getElementsByTagName("aid") != null) {
              Element aidnode = (Element) groupElement.getElementsByTagName("aid").item(0);
              if (aidnode != null && aidnode.getChildNodes().getLength() > 0) {
                aid = aidnode.getFirstChild().getNodeValue();
              }
            }

            String name = "";
            if (groupElement.getElementsByTagName("name") != null) {
              Element namenode = (Element) groupElement.getElementsByTagName("name").item(0);
              if (namenode != null && namenode.getChildNodes().getLength() > 0) {
                name = namenode.getFirstChild().getNodeValue();
              }
            }

            cnvo.setAid(aid);
            cnvo.setName(name);

            groupList.add(cnvo);

          }
          ctvo.setGroupList(groupList);
          twoList.add(ctvo);
        }
        cvo.setGroupNodeList(twoList);
      }

      // phone stays null when cornet is empty. Otherwise cornet is decrypted with a DesUtils built
      // from the key string shown, then encrypted again with the shared DesUtils.getDesUtils()
      // instance. The result goes into both cornet and phoneNumber of to.
      String phone = null;
      if (!TextUtils.isEmpty(cornet)) {
        // This instance is separate from the shared one used on the next step, so decryption and
        // re-encryption can use different keys.
        DesUtils des = new DesUtils("DES_KEY_PLACEHOLDER");//自定义密钥 
        phone = (des.decrypt(cornet));
        // When decryption yields an empty or null string, that value is stored as it is, without
        // re-encryption.
        if (!TextUtils.isEmpty(phone)) {
          phone = DesUtils.getDesUtils().encrypt(phone);
        }
      }

      // The cvo fields are written together here, after every read has succeeded. A failure
      // earlier in the method leaves them unchanged.
      cvo.setFk(fk);
      cvo.setScore(score);
      cvo.setBirthday(birthday);
      cvo.setStar(star);
      cvo.setIs_shoucang(is_shoucang);
      cvo.setLove(love);
      cvo.setSign(sign);
      cvo.setWeibocontent(weibocontent);
      cvo.setIntroduction(introduction);
      cvo.setImagepath(imagepath);
      cvo.setTel(tel);
      cvo.setIsapp(isapp);
      cvo.setAddress(address);
      cvo.setIndustryType(industrytype);
      // name1 holds the top-level name, separate from the name variables used inside labels,
      // relations and groups.
      to.setName(name1);
      to.setType(industrytype);
      to.setPicPath(picPath);
      to.setCity(city);
      to.setCompany(company);
      to.setPost(post);
      // The same re-encrypted value is stored as both cornet and phone number.
      to.setCornet(phone);
      to.setPhoneNumber(phone);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns a new list holding sendMeCount, aboutMeCount, commentCount, concernCount and
   * busiCount, in that order.
   */
  public static ArrayList<String> parserMyBlogCountXML(String result, ArrayList<String> countstr) {
    ArrayList<String> countstr1 = new ArrayList<String>();
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();
      // All five counts are required and must have text; any missing one throws.
      Element sendMeCountnode = (Element) root.getElementsByTagName("sendMeCount").item(0);
      String sendMeCount = sendMeCountnode.getFirstChild().getNodeValue();

      Element aboutMeCountnode = (Element) root.getElementsByTagName("aboutMeCount").item(0);
      String aboutMeCount = aboutMeCountnode.getFirstChild().getNodeValue();

      Element commentCountnode = (Element) root.getElementsByTagName("commentCount").item(0);
      String commentCount = commentCountnode.getFirstChild().getNodeValue();

      Element concernCountnode = (Element) root.getElementsByTagName("concernCount").item(0);
      String concernCount = concernCountnode.getFirstChild().getNodeValue();

      Element busiCountnode = (Element) root.getElementsByTagName("busiCount").item(0);
      String busiCount = busiCountnode.getFirstChild().getNodeValue();

      // All five are read before any is added, so the list holds either all five in this fixed
      // order or, after any failure, none.
      countstr1.add(sendMeCount);
      countstr1.add(aboutMeCount);
      countstr1.add(commentCount);
      countstr1.add(concernCount);
      countstr1.add(busiCount);

    } catch (Exception e) {
      e.printStackTrace();
    }
    // Never null: on failure the empty list is returned.
    return countstr1;
  }

  /**
   * Copies the forward and comment counts for this and that into static CYEJUtils fields. The this
   * values default to empty and the that values default to "0" when their elements are missing or
   * empty.
   */
  public static void parserCountXML(String result, CommonActivity context) {
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();
      String thisRelNum = "";
      if (root.getElementsByTagName("thisRelNum") != null) {
        Element thisRelNumnode = (Element) root.getElementsByTagName("thisRelNum").item(0);
        if (thisRelNumnode != null && thisRelNumnode.getChildNodes().getLength() > 0) {
          thisRelNum = thisRelNumnode.getFirstChild().getNodeValue();
        }
      }

      String thisComNum = "";
      if (root.getElementsByTagName("thisComNum") != null) {
        Element thisComNumnode = (Element) root.getElementsByTagName("thisComNum").item(0);
        if (thisComNumnode != null && thisComNumnode.getChildNodes().getLength() > 0) {
          thisComNum = thisComNumnode.getFirstChild().getNodeValue();
        }
      }

      // Unlike thisRelNum and thisComNum, the that counts default to "0". A response carrying only
      // the this values therefore still leaves numeric strings in the that fields.
      String thatRelNum = "0";
      if (root.getElementsByTagName("thatRelNum") != null) {
        Element thatRelNumnode = (Element) root.getElementsByTagName("thatRelNum").item(0);
        if (thatRelNumnode != null && thatRelNumnode.getChildNodes().getLength() > 0) {
          thatRelNum = thatRelNumnode.getFirstChild().getNodeValue();
        }
      } 

      String thatComNum = "0";
      if (root.getElementsByTagName("thatComNum") != null) {
        Element thatComNumnode = (Element) root.getElementsByTagName("thatComNum").item(0);
        if (thatComNumnode != null && thatComNumnode.getChildNodes().getLength() > 0) {
          thatComNum = thatComNumnode.getFirstChild().getNodeValue();
        }
      }

      // These statics are overwritten together on each parse that gets this far; a parse failure
      // keeps the previous values.
      CYEJUtils.trunCount = thisRelNum;
      CYEJUtils.commentCount = thisComNum;
      CYEJUtils.thatRelNum = thatRelNum;
      CYEJUtils.thatComNum = thatComNum;

    } catch (Exception e) {
      e.printStackTrace();
    }
  }



  /**
   * Flattens a browse history into list. Each dongtai element gives a header row with listItemType
   * 0, carrying its name as the date, followed by one row with listItemType 1 per detaillist
   * entry. Every row carries the page's nextPage.
   */
  public static void parserBrowseMyInfoXML(String result, ArrayList<TransObject> list, SharedPreferences.Editor editor) {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder db = factory.newDocumentBuilder();
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      Document doc = db.parse(buf);
      Element root = doc.getDocumentElement();
      // Both root values come from the first matching descendant and are null when absent.
      String next = getValue(root, "nextPage");
      String createdate = getValue(root, "createdate");

      // createdate is saved through the given editor whenever one is passed, even when its value
      // is null. Passing null skips saving.
      if (editor != null) {
        editor.putString("createdate", createdate);
        editor.commit();
      }

      // dongtai elements are handled in document order, so header and detail rows come out
      // interleaved: header, its details, next header, its details.
      NodeList dongtaiNode = root.getElementsByTagName("dongtai");
      for (int i = 0; i < dongtaiNode.getLength(); i++) {
        Element dongtaiElement = (Element) dongtaiNode.item(i);

        // getValue searches descendants, so a dongtai with no name of its own takes the first
        // detaillist's name as its date and still gets a header row. A dongtai with no name
        // anywhere adds only detail rows.
        String date = getValue(dongtaiElement, "name");
        if (!TextUtils.isEmpty(date)) {
          TransObject to = new TransObject();
          to.setDate(date);
          to.setNext(next);
          to.setListItemType(0);
          list.add(to);
        }

        // All detaillist descendants of this dongtai become rows, each with no filter on empty
        // fields.
        if (dongtaiElement.getElementsByTagName("detaillist") != null) {
          NodeList detaillistNode = dongtaiElement.getElementsByTagName("detaillist");
          for (int j = 0; j < detaillistNode.getLength(); j++) {
            Element detaillistElement = (Element) detaillistNode.item(j);
            String id = getValue(detaillistElement, "id");
            String aid = getValue(detaillistElement, "aid");
            String content = getValue(detaillistElement, "content");
            String name = getValue(detaillistElement, "name");
            String state = getValue(detaillistElement, "state");
            String post = getValue(detaillistElement, "post");
            String headpic = getValue(detaillistElement, "headpic");
            String industrytype = getValue(detaillistElement, "industrytype");

            TransObject transObject = new TransObject();
            transObject.setAid(aid);
            transObject.setFk(aid);
            transObject.setName(name);
            transObject.setPost(post);
            transObject.setType(industrytype);
            transObject.setState(state);
            transObject.setPicPath(headpic);
            // The detail's id is stored as resourceId, and aid as both aid and fk.
            transObject.setResourceId(id);
            transObject.setContent(content);
            transObject.setNext(next);
            // Type 1 marks detail rows, type 0 the date headers above.
            transObject.setListItemType(1);
            list.add(transObject);

          }
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Appends comment rows to arrayList and returns the score from the response, or 0 when the score
   * is missing or parsing fails. Rows follow parserBlogXML's layout: one optional type-0 summary
   * for likes, then type-1 comments, but without a blog id.
   */
  public static int parserCommentXML(String result, ArrayList<CommentObject> arrayList) {
    int score = 0;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder db = factory.newDocumentBuilder();
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();

      // score is taken from the first score element anywhere in the response.
      String scoreStr = getValue(root, "score");
      if (!TextUtils.isEmpty(scoreStr)) {
        // A non-numeric score throws before any row is added, so the method returns 0 with the
        // list unchanged. For example, "15" returns 15, while "15.0" returns 0.
        score = Integer.parseInt(scoreStr);
      }

      // The first good_list anywhere in the document is used, and likes missing their aid or name
      // are dropped, as in parserBlogXML.
      if (root.getElementsByTagName("good_list").item(0) != null) {
        Element goodListElement = (Element) root.getElementsByTagName("good_list").item(0);
        NodeList goodNodeList = goodListElement.getElementsByTagName("good");
        ArrayList<CommentObject> goodList = new ArrayList<CommentObject>();
        for (int j = 0; j < goodNodeList.getLength(); j++) {
          Element goodElement = (Element) goodNodeList.item(j);
          String goodAid = getValue(goodElement, "aid");
          String goodName = getValue(goodElement, "name");
          if (!TextUtils.isEmpty(goodAid) && !TextUtils.isEmpty(goodName)) {
            CommentObject co = new CommentObject();
            co.setAid(goodAid);
            co.setName(goodName);
            goodList.add(co);
          }
        }
        if (goodList.size() > 0) {
          CommentObject good = new CommentObject();
          good.setType(0);
          good.setGoodList(goodList);
          arrayList.add(good);
        }
      }

      if (root.getElementsByTagName("comment_list").item(0) != null) {
        Element commentListElement = (Element) root.getElementsByTagName("comment_list").item(0);
        NodeList commentNodeList = commentListElement.getElementsByTagName("comment");
        for (int j = 0; j < commentNodeList.getLength(); j++) {
          Element commentElement = (Element) commentNodeList.item(j);
          String comment_rid = getValue(commentElement, "rid");
          String comment_aid = getValue(commentElement, "aid");
          String comment_name = getValue(commentElement, "name");
          String comment_relaid = getValue(commentElement, "relaid");
          String comment_relname = getValue(commentElement, "relname");
          String comment_content = getValue(commentElement, "content");

          // Comments need both an author aid and a name; their rid is the comment's own, and
          // setBlogId is not called.
          if (!TextUtils.isEmpty(comment_aid) && !TextUtils.isEmpty(comment_name)) {
            CommentObject co = new CommentObject();
            co.setRid(comment_rid);
            co.setAid(comment_aid);
            co.setName(comment_name);
            co.setRelAid(comment_relaid);
            co.setRelName(comment_relname);
            co.setContent(comment_content);
            co.setType(1);
            arrayList.add(co);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The score is returned even if adding rows failed afterwards, because it is assigned first.
    return score;
  }

  /**
   * Copies profile fields into transObject only when the response has a non-empty name, so a
   * response without a name leaves the object untouched. The cornet value goes through the same
   * decrypt-then-encrypt step as in parserBusiCardXML.
   */
  public static void parserUserInfoXml(String result, TransObject transObject) {

    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      ByteArrayInputStream buf = new ByteArrayInputStream(result.getBytes("UTF-8"));
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document dom = db.parse(buf);
      Element root = dom.getDocumentElement();
      // Every field comes from the first matching descendant and is null when absent; all of them
      // except name are copied even when null.
      String name = getValue(root, "name");
      String headpic = getValue(root, "headpic");
      String industrytype = getValue(root, "industrytype");
      String state = getValue(root, "state");
      String post = getValue(root, "post");
      String company = getValue(root, "company");
      String city = getValue(root, "city");
      String cornet = getValue(root, "cornet");

      // phone stays null when cornet is absent or empty; otherwise it holds the re-encrypted
      // value, or the empty decrypt result as it is.
      String phone = null;
      if (!TextUtils.isEmpty(cornet)) {
        DesUtils des = new DesUtils("DES_KEY_PLACEHOLDER");
        phone = (des.decrypt(cornet));
        if (!TextUtils.isEmpty(phone)) {
          phone = DesUtils.getDesUtils().encrypt(phone);
        }
      }

      // The name test guards the whole write: a response with a phone but no name changes nothing.
      if (!TextUtils.isEmpty(name)) {
        transObject.setName(name);
        transObject.setPost(post);
        transObject.setType(industrytype);
        transObject.setState(state);
        transObject.setCompany(company);
        transObject.setPicPath(headpic);
        transObject.setCity(city);
        transObject.setCornet(phone);
        transObject.setPhoneNumber(phone);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the node value of the first child of the first descendant element named nodeName, or
   * null when no such element exists or it has no children. Only the first child counts. Text
   * split by a comment or CDATA section returns just its first piece, and a first child that is an
   * element yields null.
   */
  private static String getValue(Element rootElement, String nodeName) {
    String tempValue = null;
    // getElementsByTagName searches all depths in document order, so a nested element can answer
    // for a missing direct child.
    Element element = (Element) rootElement.getElementsByTagName(nodeName).item(0);
    // An element like <name/> has no children and gives null, the same result as a missing
    // element.
    if (element != null && element.getChildNodes().getLength() > 0) {
      tempValue = element.getFirstChild().getNodeValue();
    }
    return tempValue;
  }

}
