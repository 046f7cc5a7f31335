/*
 * Holds one circle or group entry as plain strings: label, creation date, group id and name,
 * member count, a users key, a new-message marker, a self-circle marker and a next value. Each
 * field has a getter and a setter, and no method checks or converts anything. So counts and
 * markers stay as text, and every field is null until it is set. Implementing Serializable lets a
 * whole instance travel through Java serialization.
 */
package com.tormevex.cyej.vo;

import java.io.Serializable;

public class QuanziVO implements Serializable {

    /**
     * Fixed serialization version. Changing it makes streams written under the old value fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 683728862997094459L;

    private String label;
    private String createdate;
    /**
     * 是否有新消息
     */
    private String isNew;
    private String groupId;
    private String groupName;
    /**
     * 成员数量
     */
    private String userCount;

    private String usersFk;

    /**
     * 用户是否自圈
     */
    private String isSelf;

    private String next;

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public String getUsersFk() {
        return usersFk;
    }

    public void setUsersFk(String usersFk) {
        this.usersFk = usersFk;
    }

    public String getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(String isSelf) {
        this.isSelf = isSelf;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
