/*
 * Carries eight String values through plain getters and setters with no checks. Four are prefixed
 * quizzer and four belong to the answer side. Every value reads as null until its setter runs.
 */
package com.tormevex.cyej.vo;

import java.io.Serializable;

public class AnswerVo implements Serializable {
	/**
	 * This serialization id is fixed. Changing it makes previously serialized AnswerVo data fail
	 * to deserialize with InvalidClassException, so leave it as is when only adding fields.
	 */
	private static final long serialVersionUID = -2833553854881427709L;
	private String quizzerName;
	private String quizzerPic;
	/**
	 * Times are kept as text, not parsed, so their format is whatever the caller stores.
	 */
	private String quizzerTime;
	private String quizzerContent;
	private String answerer;
	private String answerPic;
	private String answerTime;
	private String answerContent;
	public String getQuizzerName() {
		return quizzerName;
	}
	public void setQuizzerName(String quizzerName) {
		this.quizzerName = quizzerName;
	}
	public String getQuizzerPic() {
		return quizzerPic;
	}
	public void setQuizzerPic(String quizzerPic) {
		this.quizzerPic = quizzerPic;
	}
	public String getQuizzerTime() {
		return quizzerTime;
	}
	public void setQuizzerTime(String quizzerTime) {
		this.quizzerTime = quizzerTime;
	}
	public String getQuizzerContent() {
		return quizzerContent;
	}
	public void setQuizzerContent(String quizzerContent) {
		this.quizzerContent = quizzerContent;
	}
	public String getAnswerer() {
		return answerer;
	}
	public void setAnswerer(String answerer) {
		this.answerer = answerer;
	}
	public String getAnswerPic() {
		return answerPic;
	}
	public void setAnswerPic(String answerPic) {
		this.answerPic = answerPic;
	}
	public String getAnswerTime() {
		return answerTime;
	}
	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}
	public String getAnswerContent() {
		return answerContent;
	}
	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}
	
	
}
