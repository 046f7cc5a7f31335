/*
 * Holds two String values, zonge and huiyuanshu, behind plain accessors. Both are null until set
 * and are never parsed here.
 */
package com.tormevex.cyej.vo;

public class Others {
    private String zonge;
    private String huiyuanshu;
public String getZonge() {
	return zonge;
}
public void setZonge(String zonge) {
	this.zonge = zonge;
}
public String getHuiyuanshu() {
	return huiyuanshu;
}
public void setHuiyuanshu(String huiyuanshu) {
	this.huiyuanshu = huiyuanshu;
}
    
}
