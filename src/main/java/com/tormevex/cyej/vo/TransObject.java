/*
 * A catch-all data holder that many screens can fill from one class: contacts, call records,
 * groups, messages, transfers, schedule entries and unread counters. It is a flat set of public,
 * package-private and private fields, and most of them have a plain getter and setter. No method
 * validates, converts or links one field to another. Drawable and Bitmap fields are transient, so
 * Java serialization drops them and they come back null after deserialization. Every other field,
 * including the byte cache, is written out.
 */
package com.tormevex.cyej.vo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Fields declared without a modifier can be reached outside this package only through their
 * getters and setters. Public fields can also be read and written directly, so a setter is not the
 * only way a value changes.
 */
public class TransObject implements Serializable {

    /**
     * Fixed serialization version for this class. A subclass such as RecommendVO declares its own,
     * so changing this one does not change theirs.
     */
    private static final long serialVersionUID = -6017745097184186358L;

    // 文件传输属性
    public boolean sendFile;
    public String filename;// 文件名
    public String filesize;// 文件大小

    // 最常用属性
    public int id;
    /**
     * Starts as an empty string, so getName returns null only after an explicit setName(null).
     */
    public String name = "";
    public String phoneNumber;
    /**
     * Transient: not serialized, and null after deserialization even if it was set before. Callers
     * must reload the image from picPath or another source.
     */
    public transient Drawable headpic;
    public String picPath;
    public String company;
    /**
     * Defaults to false. It is a plain flag that list code can toggle; nothing here clears it.
     */
    public boolean selected;
    public String time;// 时间戳
    public String callstate;// 通话状态呼入0，呼出3

    // 群组属性
    public String groupid;
    public String count;// 成员个数
    public String askid;
    public String industry;
    public String variableKey;
    public String variableValue;
    /**
     * Starts empty rather than null, like tag, tj, state and several others below.
     */
    public String content = "";
    public String tag = "";
    /**
     * Read-state is kept as text, not as a boolean. Compare it with equals("false") or
     * equals("true"), because Boolean logic does not apply to it.
     */
    public String isread = "false";// =false 未读
    /**
     * Starts as an empty string, not "false". A check such as equals("false") does not match a
     * freshly built object until setTj is called.
     */
    public String tj = "";// =false 没有推荐
    // 群组
    public String state = "";// 群组状态
    public String next;
    public String groupstate;
    // 展示
    public String flag;
    // 团队
    String fk;// 团队唯一标示
    String abbreviation;// 团队简称
    // 请求
    public String url;
    // 扫一扫
    public String two;
    /**
     * Defaults to empty, which is neither of the two documented values. Code that branches on "1"
     * or "2" takes neither branch for an unset object.
     */
    public String secondtype = "";// 1企业，2为个人
    public String messageKey = "";// 消息code
    // 圈子群组
    public String acceptorrefused = "";
    public String empty3 = "";
    // 转账
    String aid = "";
    String imagestatus = "";
    String imagepath = "";
    String tid = "";
    String title = "";
    String tdate = "";
    String fromfk = "";
    String fromname = "";
    String tofk = "";
    String toname = "";
    String money = "";

    /**
     * The setter accepts any int, so values other than the two listed types are stored as they
     * are.
     */
    private int listItemType = 0;// 列表项的类型：文本=0; 图片=1
    // 日程中的日期
    private String date;
    // 日程等中的事物id
    private String resourceId;
    // 处理下载草稿箱日程中
    private String createdate;
    private String btnContent;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public boolean isSendFile() {
        return sendFile;
    }

    public void setSendFile(boolean sendFile) {
        this.sendFile = sendFile;
    }

    public String getNewrenmaicount() {
        return newrenmaicount;
    }

    public void setNewrenmaicount(String newrenmaicount) {
        this.newrenmaicount = newrenmaicount;
    }

    public String getBlogMsgCount() {
        return blogMsgCount;
    }

    public void setBlogMsgCount(String blogMsgCount) {
        this.blogMsgCount = blogMsgCount;
    }

    private String blogMsgCount;// 博客未读消息
    private String newrenmaicount;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    private String key;// 不同的数据对应相应的key
    private String score;

    /**
     * Starts at -1 rather than 0, so an object whose setSortType was never called carries -1.
     */
    private int sortType = -1;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public String getBtnContent() {
        return btnContent;
    }

    public void setBtnContent(String btnContent) {
        this.btnContent = btnContent;
    }

    public String getVariableKey() {
        return variableKey;
    }

    public void setVariableKey(String variableKey) {
        this.variableKey = variableKey;
    }

    public String getVariableValue() {
        return variableValue;
    }

    public void setVariableValue(String variableValue) {
        this.variableValue = variableValue;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getListItemType() {
        return listItemType;
    }

    public void setListItemType(int listItemType) {
        this.listItemType = listItemType;
    }

    public String getFromPicpath() {
        return fromPicpath;
    }

    public void setFromPicpath(String fromPicpath) {
        this.fromPicpath = fromPicpath;
    }

    public String getToPicpath() {
        return toPicpath;
    }

    public void setToPicpath(String toPicpath) {
        this.toPicpath = toPicpath;
    }

    /**
     * Package-private and null by default. The getters and setters below pair them with the
     * transient frompic and topic Drawables.
     */
    String fromPicpath, toPicpath;

    /**
     * Transient like headpic, so it is null after deserialization. The pic string below is
     * serialized and remains available.
     */
    private transient Bitmap bitmap;
    private String pic;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Not transient, so the whole array is serialized with the object. toString also prints every
     * byte through Arrays.toString, so a large cache makes a long string.
     */
    byte[] cache;

    /**
     * Returns the stored array itself, not a copy. Changes the caller makes to it show up in this
     * object.
     */
    public byte[] getCache() {
        return cache;
    }

    /**
     * Keeps the caller's array reference. Later changes to that array by the caller are visible
     * here.
     */
    public void setCache(byte[] cache) {
        this.cache = cache;
    }

    /**
     * Package-private strings, null by default. Reach them through the matching getters and
     * setters outside the package.
     */
    String introduction, weibocontent, adscontent, fromType, toType;

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getWeibocontent() {
        return weibocontent;
    }

    public void setWeibocontent(String weibocontent) {
        this.weibocontent = weibocontent;
    }

    public String getAdscontent() {
        return adscontent;
    }

    public void setAdscontent(String adscontent) {
        this.adscontent = adscontent;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getToType() {
        return toType;
    }

    public void setToType(String toType) {
        this.toType = toType;
    }

    /**
     * Transient, so both images are lost on serialization and read back as null.
     */
    transient Drawable frompic, topic;

    public Drawable getFrompic() {
        return frompic;
    }

    public void setFrompic(Drawable frompic) {
        this.frompic = frompic;
    }

    public Drawable getTopic() {
        return topic;
    }

    public void setTopic(Drawable topic) {
        this.topic = topic;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTdate() {
        return tdate;
    }

    public void setTdate(String tdate) {
        this.tdate = tdate;
    }

    public String getFromfk() {
        return fromfk;
    }

    public void setFromfk(String fromfk) {
        this.fromfk = fromfk;
    }

    public String getFromname() {
        return fromname;
    }

    public void setFromname(String fromname) {
        this.fromname = fromname;
    }

    public String getTofk() {
        return tofk;
    }

    public void setTofk(String tofk) {
        this.tofk = tofk;
    }

    public String getToname() {
        return toname;
    }

    public void setToname(String toname) {
        this.toname = toname;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getImagestatus() {
        return imagestatus;
    }

    public void setImagestatus(String imagestatus) {
        this.imagestatus = imagestatus;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getEmpty3() {
        return empty3;
    }

    public void setEmpty3(String empty3) {
        this.empty3 = empty3;
    }

    public String getAcceptorrefused() {
        return acceptorrefused;
    }

    public void setAcceptorrefused(String acceptorrefused) {
        this.acceptorrefused = acceptorrefused;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public String getSecondtype() {
        return secondtype;
    }

    public void setSecondtype(String secondtype) {
        this.secondtype = secondtype;
    }

    public String getTwo() {
        return two;
    }

    public void setTwo(String two) {
        this.two = two;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    private String messageType;

    public String getCyjid() {
        return cyjid;
    }

    public void setCyjid(String cyjid) {
        this.cyjid = cyjid;
    }

    public String cyjid;

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String categoryid;

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String typename;

    public String getAskid() {
        return askid;
    }

    public void setAskid(String askid) {
        this.askid = askid;
    }

    public String getContentpic() {
        return contentpic;
    }

    public void setContentpic(String contentpic) {
        this.contentpic = contentpic;
    }

    public String post, contentpic;

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    /**
     * Boolean getter that follows the is-prefix convention on top of the field name, giving
     * isIspersonal.
     */
    public boolean isIspersonal() {
        return ispersonal;
    }

    public void setIspersonal(boolean ispersonal) {
        this.ispersonal = ispersonal;
    }

    /**
     * Defaults to false for any object that was never set.
     */
    public boolean ispersonal;// Clr为true，Por为false

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    /**
     * type and actiontype start empty, while cornet and receivedid start null. Null-safe
     * comparisons are needed only for the latter two.
     */
    public String type = "";
    public String actiontype = "";
    public String cornet;
    public String receivedid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActiontype() {
        return actiontype;
    }

    public void setActiontype(String actiontype) {
        this.actiontype = actiontype;
    }

    public String getCornet() {
        return cornet;
    }

    public void setCornet(String cornet) {
        this.cornet = cornet;
    }

    public String getReceivedid() {
        return receivedid;
    }

    public void setReceivedid(String receivedid) {
        this.receivedid = receivedid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCallstate() {
        return callstate;
    }

    public void setCallstate(String callstate) {
        this.callstate = callstate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getHeadpic() {
        return headpic;
    }

    public void setHeadpic(Drawable headpic) {
        this.headpic = headpic;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTj() {
        return tj;
    }

    public void setTj(String tj) {
        this.tj = tj;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String city;

    public String getGroupstate() {
        return groupstate;
    }

    public void setGroupstate(String groupstate) {
        this.groupstate = groupstate;
    }

    public String getFk() {
        return fk;
    }

    public void setFk(String fk) {
        this.fk = fk;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    // 未读消息
    String conCount = "0", busiCount = "0", raCount = "0", status = "0";

    public String getConCount() {
        return conCount;
    }

    public void setConCount(String conCount) {
        this.conCount = conCount;
    }

    public String getBusiCount() {
        return busiCount;
    }

    public void setBusiCount(String busiCount) {
        this.busiCount = busiCount;
    }

    public String getRaCount() {
        return raCount;
    }

    public void setRaCount(String raCount) {
        this.raCount = raCount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Defaults to "0", the same as the other counters.
     */
    String grCount = "0";

    public String getGrCount() {
        return grCount;
    }

    public void setGrCount(String grCount) {
        this.grCount = grCount;
    }

    public String getPersonValue() {
        return personValue;
    }

    public void setPersonValue(String personValue) {
        this.personValue = personValue;
    }

    /**
     * Private and null by default. It is reachable only through getSort_key and setSort_key.
     */
    private String sort_key;

    public String getSort_key() {
        return sort_key;
    }

    public void setSort_key(String sort_key) {
        this.sort_key = sort_key;
    }

    private String personValue;

    /**
     * Concatenates the fields into one line, transient Drawable and Bitmap fields included. Those
     * print through their own toString. Null fields print as "null", and cache prints element by
     * element, for example [1, 2].
     */
    @Override
    public String toString() {
        return "TransObject [sendFile=" + sendFile + ", filename=" + filename + ", filesize=" + filesize + ", id=" + id + ", name=" + name + ", phoneNumber=" + phoneNumber + ", headpic=" + headpic + ", picPath=" + picPath
                + ", company=" + company + ", selected=" + selected + ", time=" + time + ", callstate=" + callstate + ", content=" + content + ", groupid=" + groupid + ", count=" + count + ", askid=" + askid + ", industry="
                + industry + ", variableKey=" + variableKey + ", variableValue=" + variableValue + ", tag=" + tag + ", isread=" + isread + ", tj=" + tj + ", state=" + state + ", next=" + next + ", groupstate="
                + groupstate + ", flag=" + flag + ", fk=" + fk + ", abbreviation=" + abbreviation + ", two=" + two + ", secondtype=" + secondtype + ", messageKey=" + messageKey + ", bitmap=" + bitmap + ", pic=" + pic
                + ", acceptorrefused=" + acceptorrefused + ", empty3=" + empty3 + ", aid=" + aid + ", imagestatus=" + imagestatus + ", imagepath=" + imagepath + ", tid=" + tid + ", title=" + title + ", tdate=" + tdate
                + ", fromfk=" + fromfk + ", fromname=" + fromname + ", tofk=" + tofk + ", toname=" + toname + ", money=" + money + ", frompic=" + frompic + ", topic=" + topic + ", fromType=" + fromType + ", toType="
                + toType + ", introduction=" + introduction + ", weibocontent=" + weibocontent + ", adscontent=" + adscontent + ", fromPicpath=" + fromPicpath + ", toPicpath=" + toPicpath + ", cache="
                + Arrays.toString(cache) + ", listItemType=" + listItemType + ", date=" + date + ", resourceId=" + resourceId + ", createdate=" + createdate + ", btnContent=" + btnContent + ", score=" + score + ", sortType="
                + sortType + ", key=" + key + ", blogMsgCount=" + blogMsgCount + ", newrenmaicount=" + newrenmaicount + ", sort_key=" + sort_key + ", type=" + type + ", messageType=" + messageType + ", actiontype="
                + actiontype + ", cornet=" + cornet + ", receivedid=" + receivedid + ", typename=" + typename + ", categoryid=" + categoryid + ", cyjid=" + cyjid + ", ispersonal=" + ispersonal + ", post=" + post
                + ", contentpic=" + contentpic + ", url=" + url + ", city=" + city + ", conCount=" + conCount + ", busiCount=" + busiCount + ", raCount=" + raCount + ", status=" + status + ", grCount=" + grCount + ", str="
                + str + ", personValue=" + personValue + "]";
    }

    /**
     * Package-private and null by default. Outside the package it is reachable only through getStr
     * and setStr.
     */
    String str;
}
