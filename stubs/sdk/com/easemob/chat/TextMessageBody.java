/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): a text body.
 */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
