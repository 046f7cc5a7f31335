/*
 * Bundles a user list and an industry list with a timestamp for each. Both lists start empty, and
 * both times start as empty strings. The setters replace the whole list reference.
 */
package com.tormevex.cyej.vo;

import java.util.ArrayList;

public class UserAndIndustryObject {

    String industrytime="";//行业数据更新时间
    String usertime="";// 数据更新时间
    /**
     * Created empty, so getUserlist returns a usable list before any setter is called.
     * setUserlist(null) would make it null.
     */
    ArrayList<UserObject> userlist=new ArrayList<UserObject>();
    ArrayList<TransObject> industrylist=new ArrayList<TransObject>();
    
    
    
    /**
     * getTime and setTime read and write industrytime, the same field as getIndustrytime and
     * setIndustrytime, and leave usertime untouched. For example, setTime("x") makes
     * getIndustrytime() return "x".
     */
    public String getTime() {
        return industrytime;
    }
    public void setTime(String time) {
        this.industrytime = time;
    }
    public ArrayList<UserObject> getUserlist() {
        return userlist;
    }
    public void setUserlist(ArrayList<UserObject> userlist) {
        this.userlist = userlist;
    }
    public ArrayList<TransObject> getIndustrylist() {
        return industrylist;
    }
    public void setIndustrylist(ArrayList<TransObject> industrylist) {
        this.industrylist = industrylist;
    }
    public String getIndustrytime() {
        return industrytime;
    }
    public void setIndustrytime(String industrytime) {
        this.industrytime = industrytime;
    }
    public String getUsertime() {
        return usertime;
    }
    public void setUsertime(String usertime) {
        this.usertime = usertime;
    }
    
    
}
