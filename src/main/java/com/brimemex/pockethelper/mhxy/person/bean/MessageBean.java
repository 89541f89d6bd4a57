/*
 * Maps one message both from JSON, by its SerializedName keys, and to a table row through the ORM
 * annotations.
 */
package com.brimemex.pockethelper.mhxy.person.bean;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One message of the user's message list (new_msg_list), kept in the local database by
 * MessageStore, newest first by time.
 */
@DatabaseTable(tableName = "person_message")
public class MessageBean {

	@SerializedName("id")
	@DatabaseField(id = true)
	private String id;

	@SerializedName("content")
	@DatabaseField
	private String content;

	@SerializedName("time")
	@DatabaseField(columnName = "time")
	private String time;

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
