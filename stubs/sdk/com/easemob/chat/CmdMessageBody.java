/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): a command body. CMD
 * messages reach the receiver only as EventNewCMDMessage and are kept in no conversation.
 */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
