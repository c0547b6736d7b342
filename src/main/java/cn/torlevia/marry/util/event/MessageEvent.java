/*
 * Mutable payload bean with no logic. A sender sets flag and whichever of num, str1, str2 and
 * object that event uses; unset fields stay 0 or null. Nothing here checks which fields a given
 * flag fills.
 */
package cn.torlevia.marry.util.event;

/**
 * EventBus事件: flag区分事件类型(见MessageEventValue), 其余为附带的数据
 */
public class MessageEvent {
	private int flag;
	private int num;
	private String str1;
	private String str2;
	private Object object;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getStr1() {
		return str1;
	}

	public void setStr1(String str1) {
		this.str1 = str1;
	}

	public String getStr2() {
		return str2;
	}

	public void setStr2(String str2) {
		this.str2 = str2;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
