/*
 * One row of the top_message_user table, mapped through the kjframe database annotations. Each row
 * records a chat user name and the time in milliseconds when it was pinned.
 */
package cn.torlevia.marry.entity;

import org.kymjs.kjframe.database.annotate.Table;

/**
 * 置顶的聊天会话, 每个聊天用户名一行. DbUtilsTopUser按字段名chatName查询.
 */
@Table(name = "top_message_user")
public class EntityTopMessageUser {
	/**
	 * Row key; it has no setter call in this class, so the database layer fills it.
	 */
	private int id;
	private String chatName = "";// 环信用户名
	private long time;// 置顶时间(毫秒)

	public EntityTopMessageUser() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getChatName() {
		return chatName;
	}

	public void setChatName(String chatName) {
		this.chatName = chatName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
