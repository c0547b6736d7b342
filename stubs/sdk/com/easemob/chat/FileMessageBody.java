/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): a body that carries a
 * file. On the sender's copy localUrl is the file it sent and remoteUrl is null. On the
 * receiver's copy remoteUrl is the sender's file path (the stand-in's "server URL": a plain
 * absolute path) and localUrl is the received copy under PathUtil's image or voice dir.
 */
package com.easemob.chat;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {
	String localUrl;
	String remoteUrl;

	FileMessageBody(File file) {
		if (file != null) {
			localUrl = file.getAbsolutePath();
		}
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}
}
