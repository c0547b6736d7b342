/*
 * Callback a picker calls when delete, an Emojicon, or a Faceicon is chosen.
 */
package cn.torlevia.marry.ui.chat.emoji;

import cn.torlevia.marry.ui.chat.emoji.bean.Emojicon;
import cn.torlevia.marry.ui.chat.emoji.bean.Faceicon;

public interface OnOperationListener {
	// 删除键
	public void selectedBackSpace(Emojicon emoji);
	// 选择表情
	public void selectedEmoji(Emojicon emoji);
	// 选择表情
	public void selectedFace(Faceicon face);
}
