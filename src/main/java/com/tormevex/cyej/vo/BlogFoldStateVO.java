package com.tormevex.cyej.vo;

/**
 * The text of a blog row and whether it is folded.
 */
public class BlogFoldStateVO {

	private String content;
	private int state;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
