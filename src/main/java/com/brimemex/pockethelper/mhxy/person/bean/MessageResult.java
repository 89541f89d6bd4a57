/*
 * Parsed answer of the message request: one list of MessageBean.
 */
package com.brimemex.pockethelper.mhxy.person.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of new_msg_list: the logged-in user's messages.
 */
public class MessageResult {

	@SerializedName("list")
	private List<MessageBean> list = new ArrayList<MessageBean>();

	public List<MessageBean> getList() {
		return list;
	}
}
