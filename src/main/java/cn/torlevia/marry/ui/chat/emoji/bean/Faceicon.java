/*
 * Bean holding the file path of one image face.
 */
package cn.torlevia.marry.ui.chat.emoji.bean;

/**
 * 图片表情: 表情包目录中的一个图片文件
 */
public class Faceicon {

	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
