package com.tormevex.cyej.vo;

/**
 * One call record of the calllog table that is still to be sent.
 */
public class CallLogVO {

	private int id;
	private String fk;
	private String name;
	private String phonenumber;
	private String time;
	private String type;
	private String callstate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFk() {
		return fk;
	}

	public void setFk(String fk) {
		this.fk = fk;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCallstate(String callstate) {
		this.callstate = callstate;
	}
}
