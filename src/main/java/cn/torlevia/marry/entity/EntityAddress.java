/*
 * Holds a province id and name, and optionally a city id and name, and formats them for display.
 * The names start as empty strings, and getFormattedFullName treats an id of 0 as unset.
 */
package cn.torlevia.marry.entity;

import android.text.TextUtils;

public class EntityAddress {
	private int cid;
	private int pid;
	private String cName = "";
	private String pName = "";

	public EntityAddress() {
		super();
	}

	public EntityAddress(int pid, String pName) {
		this.pid = pid;
		this.pName = pName;
	}

	public EntityAddress(int cid, String cName, int pid) {
		this.cid = cid;
		this.cName = cName;
		this.pid = pid;
	}

	public EntityAddress(int cid, String cName, int pid, String pName) {
		this.cid = cid;
		this.cName = cName;
		this.pid = pid;
		this.pName = pName;
	}

	/**
	 * 根据cid和pid拼接地址名称
	 */
	public String getFormattedFullName() {
		String result = "";
		// When both ids are set, province ids 1, 2, 3, 4, 32 and 33 show only the city name. Any
		// other province id joins the two names: pName "A" with cName "B" gives "AB", and an empty
		// name on either side gives "".
		if (pid != 0 && cid != 0) {
			if (pid == 1 || pid == 2 || pid == 3 || pid == 4 || pid == 32
					|| pid == 33) {
				result = TextUtils.isEmpty(cName) ? "" : cName;
			} else {
				result = (TextUtils.isEmpty(pName) || TextUtils
						.isEmpty(cName)) ? "" : pName + cName;
			}
		} else {
			// When either id is 0, only the province name is shown, even if a city name is
			// present.
			result = TextUtils.isEmpty(pName) ? "" : pName;
		}
		return result;
	}
	
	public String getFormattedNameForWheelView(){
		// Prefers the province name and falls back to the city name when the province name is
		// empty.
		return TextUtils.isEmpty(pName) ? cName : pName;
	}

	public int getCid() {
		return cid;
	}

	public String getcName() {
		return cName;
	}

	public int getPid() {
		return pid;
	}

	public String getpName() {
		return pName;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

}
