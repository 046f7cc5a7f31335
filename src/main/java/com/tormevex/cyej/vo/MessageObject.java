/*
 * Extends BlogVO and also wraps a separate BlogVO, null until set; the inherited fields and the
 * wrapped blog's fields are distinct.
 */
package com.tormevex.cyej.vo;

public class MessageObject extends BlogVO{

	private static final long serialVersionUID = 7433753512930489532L;
	private BlogVO blog;

	public BlogVO getBlog() {
		return blog;
	}

	public void setBlog(BlogVO blog) {
		this.blog = blog;
	}
}
