/*
 * A Gson data holder with read-only getters, whose fields are filled from the keys id, question
 * and reply.
 */
package com.brimemex.pockethelper.mhxy.answer.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One question of the quiz and its answer, an entry of answer_list.
 */
public class QuestionItemBean {
	@Expose
	@SerializedName("id")
	private String id;
	@Expose
	@SerializedName("question")
	private String question;
	@Expose
	@SerializedName("reply")
	private String reply;

	/**
	 * Each getter returns null when its key is missing from the JSON.
	 */
	public String getId() {
		return id;
	}

	public String getQuestion() {
		return question;
	}

	public String getReply() {
		return reply;
	}
}
