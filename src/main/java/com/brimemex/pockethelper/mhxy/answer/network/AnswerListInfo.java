/*
 * Holds one page of the answer list response as parsed by Gson. Each @SerializedName maps a JSON
 * key to a field; for example, "answer_list" fills questionItemBeanArrayList. @Expose keeps a
 * field when Gson is set to skip fields without it. qq_num and qq_key have only getters, so they
 * receive values only through parsing.
 */
package com.brimemex.pockethelper.mhxy.answer.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.answer.bean.QuestionItemBean;

import java.util.ArrayList;

public class AnswerListInfo {
	@Expose
	@SerializedName("qq_num")
	private String qq_num;
	@Expose
	@SerializedName("qq_key")
	private String qq_key;
	@Expose
	@SerializedName("desc")
	private String desc;
	@Expose
	@SerializedName("down_offset")
	private String down_offset;
	@Expose
	@SerializedName("answer_list")
	private ArrayList<QuestionItemBean> questionItemBeanArrayList;
	
	public String getQq_num() {
		return qq_num;
	}
	public String getQq_key() {
		return qq_key;
	}
	public String getDown_offset() {
		return down_offset;
	}
	public void setDown_offset(String down_offset) {
		this.down_offset = down_offset;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public ArrayList<QuestionItemBean> getQuestionItemBeanArrayList() {
		return questionItemBeanArrayList;
	}
	public void setQuestionItemBeanArrayList(ArrayList<QuestionItemBean> questionItemBeanArrayList) {
		this.questionItemBeanArrayList = questionItemBeanArrayList;
	}
	


	
}
