/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): an image body. On the
 * receiver's copy the thumbnail URL is the sender's file path too, and the stand-in writes the
 * thumbnail (a full-size copy) as PathUtil image dir + "/th" + file name.
 */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
	String thumbnailUrl;
	boolean sendOriginalImage;

	public ImageMessageBody(File imageFile) {
		super(imageFile);
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setSendOriginalImage(boolean sendOriginalImage) {
		this.sendOriginalImage = sendOriginalImage;
	}

	public boolean isSendOriginalImage() {
		return sendOriginalImage;
	}
}
