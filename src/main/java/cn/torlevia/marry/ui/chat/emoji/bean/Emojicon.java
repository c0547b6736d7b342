/*
 * Bean for one emoji: a name and its UTF-8 byte code, turned back into text by getValue.
 */
package cn.torlevia.marry.ui.chat.emoji.bean;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 一个emoji表情: 名称和UTF-8编码(4字节, 3字节的编码前补0x00)
 */
public class Emojicon {

	private String name;
	private byte[] code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getCode() {
		return code;
	}

	public void setCode(byte[] code) {
		this.code = code;
	}

	/**
	 * 表情的字符串, 去掉补位的0x00后按UTF-8解码
	 */
	public String getValue() {
		if (code == null) {
			return "";
		}
		int start = 0;
		// Leading zero bytes are padding and dropped before decoding; a 4-byte code starting with
		// one zero decodes only its last 3 bytes.
		while (start < code.length && code[start] == 0) {
			start++;
		}
		return new String(Arrays.copyOfRange(code, start, code.length), Charset.forName("UTF-8"));
	}
}
