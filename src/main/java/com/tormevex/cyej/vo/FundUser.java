/*
 * Holds four String values for a user behind plain accessors with no checks. Unlike AnswerVo or
 * ProjectVo, it does not implement Serializable, so Java serialization of it fails.
 */
package com.tormevex.cyej.vo;

public class FundUser {
   private String userid; 
   /**
    * Kept as text, so a caller doing arithmetic must parse it and handle null.
    */
   private String zhanghuyue;
   private String shifoukaihu;
   private String shifourenzheng;
public String getUserid() {
	return userid;
}
public void setUserid(String userid) {
	this.userid = userid;
}

public String getZhanghuyue() {
	return zhanghuyue;
}
public void setZhanghuyue(String zhanghuyue) {
	this.zhanghuyue = zhanghuyue;
}
public String getShifoukaihu() {
	return shifoukaihu;
}
public void setShifoukaihu(String shifoukaihu) {
	this.shifoukaihu = shifoukaihu;
}
public String getShifourenzheng() {
	return shifourenzheng;
}
public void setShifourenzheng(String shifourenzheng) {
	this.shifourenzheng = shifourenzheng;
} 
   
   
}
