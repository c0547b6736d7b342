/*
 * Chat input box built on EmojiconEditText; each of its three constructors passes its arguments to
 * the matching superclass constructor and adds nothing else.
 */
package cn.torlevia.marry.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.rockerhieu.emojicon.EmojiconEditText;

/**
 * 聊天输入框: 能显示表情的输入框(setEmojiconSize 设置表情大小).
 */
public class PasteEditText extends EmojiconEditText {

	public PasteEditText(Context context) {
		super(context);
	}

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
