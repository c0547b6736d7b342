/*
 * A value object for one profile option that can be passed between components as a Parcelable.
 * Identity is type plus id only. Display text, sex and bgColor are ignored by equals and hashCode,
 * so two options with the same pair but different text count as one in sets and maps.
 */
package cn.torlevia.marry.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资料选项: type为资料类别, id为选项编号, desc为显示文字, sex为适用性别(0或1),
 * bgColor为标签背景颜色序号. 同一类别下id唯一, equals按type和id比较.
 */
public class EntityUserProfile implements Parcelable {
	private int type;
	private int id;
	private String desc;
	private int sex;
	private int bgColor;

	public EntityUserProfile(int type, int id, String desc) {
		// sex defaults to 0, and bgColor stays 0 until setBgColor is called.
		this(type, id, desc, 0);
	}

	public EntityUserProfile(int type, int id, String desc, int sex) {
		this.type = type;
		this.id = id;
		this.desc = desc;
		this.sex = sex;
	}

	public int getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	public String getDesc() {
		return desc;
	}

	public int getSex() {
		return sex;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof EntityUserProfile))
			return false;
		EntityUserProfile other = (EntityUserProfile) o;
		return type == other.type && id == other.id;
	}

	@Override
	public int hashCode() {
		// For example, type 2 and id 5 give 31*2+5 = 67. Type 1 and id 36 also give 67; such
		// collisions are allowed because equals still tells them apart.
		return 31 * type + id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order type, id, desc, sex, bgColor must match the read order in
		// createFromParcel exactly.
		dest.writeInt(type);
		dest.writeInt(id);
		dest.writeString(desc);
		dest.writeInt(sex);
		dest.writeInt(bgColor);
	}

	public static final Creator<EntityUserProfile> CREATOR = new Creator<EntityUserProfile>() {
		@Override
		public EntityUserProfile createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the reads come back in write order.
			// bgColor is read last because the constructor does not take it.
			EntityUserProfile profile = new EntityUserProfile(in.readInt(), in.readInt(), in.readString(), in.readInt());
			profile.setBgColor(in.readInt());
			return profile;
		}

		@Override
		public EntityUserProfile[] newArray(int size) {
			return new EntityUserProfile[size];
		}
	};
}
