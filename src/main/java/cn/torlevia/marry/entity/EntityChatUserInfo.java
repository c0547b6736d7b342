/*
 * Row type for the "chat_user_info" table, mapped by the KJDB Table annotation. DbUtilsChatUser
 * looks rows up by chatusername and fills the other fields from chat messages or friend data.
 */
package cn.torlevia.marry.entity;

import org.kymjs.kjframe.database.annotate.Table;

@Table(name = "chat_user_info")
public class EntityChatUserInfo {
	/**
	 * Row key. saveUserInfoByMessage copies it from the row it finds into the rebuilt entity, so
	 * that update hits that row; newly built entities leave it at 0.
	 */
	private int id;
	/**
	 * Filled from the message_from_uid attribute or from the caller's uid; 0 when the attribute is
	 * absent.
	 */
	private int uid = 0;
	/**
	 * findUserInfoWithChatUserName matches rows on this column and takes the first one if several
	 * share a value.
	 */
	private String chatusername = "";// 环信的匹配字符
	private String headurl = "";
	private String nick = "";
	private int age = 0;
	private int height = 0;
	/**
	 * provinceid and cityid are filled from the pid and cid passed to
	 * DbUtilsChatUser.getChatUserInfo.
	 */
	private int provinceid = 0;
	private int cityid = 0;
	private int sex = 0;

	/**
	 * These start as 0 and as an empty string, and DbUtilsChatUser never assigns them.
	 */
	private int reserveint1 = 0;
	private int reserveint2 = 0;
	private int reserveint3 = 0;
	private String reservestr1 = "";
	private String reservestr2 = "";
	private String reservestr3 = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getChatusername() {
		return chatusername;
	}

	public void setChatusername(String chatusername) {
		this.chatusername = chatusername;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(int provinceid) {
		this.provinceid = provinceid;
	}

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getReserveint1() {
		return reserveint1;
	}

	public void setReserveint1(int reserveint1) {
		this.reserveint1 = reserveint1;
	}

	public int getReserveint2() {
		return reserveint2;
	}

	public void setReserveint2(int reserveint2) {
		this.reserveint2 = reserveint2;
	}

	public int getReserveint3() {
		return reserveint3;
	}

	public void setReserveint3(int reserveint3) {
		this.reserveint3 = reserveint3;
	}

	public String getReservestr1() {
		return reservestr1;
	}

	public void setReservestr1(String reservestr1) {
		this.reservestr1 = reservestr1;
	}

	public String getReservestr2() {
		return reservestr2;
	}

	public void setReservestr2(String reservestr2) {
		this.reservestr2 = reservestr2;
	}

	public String getReservestr3() {
		return reservestr3;
	}

	public void setReservestr3(String reservestr3) {
		this.reservestr3 = reservestr3;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("id==");
		builder.append(id);
		builder.append(",uid==");
		builder.append(uid);
		builder.append(",chatusername==");
		builder.append(chatusername);
		builder.append(",headurl==");
		builder.append(headurl);
		builder.append(",nick==");
		builder.append(nick);
		builder.append(",age==");
		builder.append(age);
		builder.append(",height==");
		builder.append(height);
		builder.append(",provinceid==");
		builder.append(provinceid);
		builder.append(",cityid==");
		builder.append(cityid);
		builder.append(",reserveint1==");
		builder.append(reserveint1);
		builder.append(",reserveint2==");
		builder.append(reserveint2);
		builder.append(",reserveint3==");
		builder.append(reserveint3);
		builder.append(",reservestr1==");
		builder.append(reservestr1);
		builder.append(",reservestr1==");
		builder.append(reservestr1);
		builder.append(",reservestr2==");
		builder.append(reservestr2);
		builder.append(",reservestr3==");
		builder.append(reservestr3);
		return builder.toString();
	}
}
