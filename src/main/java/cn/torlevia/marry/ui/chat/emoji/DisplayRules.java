/*
 * Holds a fixed table of emoji entries, each pairing a display name with a four-byte code, plus
 * static helpers for an emoji picker. getAllByType turns the table into a list of Emojicon objects
 * in declaration order, delete entries included. isDeleteEmojicon then tells a picked delete entry
 * apart from a real emoji by comparing its first four code bytes with the code every BACK constant
 * carries. backspace works on its own: it deletes from an EditText by sending it a synthetic
 * delete key press instead of changing its text directly.
 */
package cn.torlevia.marry.ui.chat.emoji;

import android.view.KeyEvent;
import android.widget.EditText;

import cn.torlevia.marry.ui.chat.emoji.bean.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <em>功能描述:Android表情处理类</em><br>
 * <em>使用方法:直接调用</em><br>
 */
public enum DisplayRules {
	
	/**
	 * Declaration order is the order getAllByType returns, so moving a constant moves its place in
	 * the picker list. After each run of up to twenty emoji entries (the last run holds thirteen)
	 * comes a BACK entry. Every emoji entry has the same name "[微笑]", so only the four code bytes
	 * tell entries apart.
	 */
	MARRIED_EMOJI1("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x84), 
	MARRIED_EMOJI2("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x83),
	MARRIED_EMOJI3("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x80), 
	MARRIED_EMOJI4("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x8A),
	MARRIED_EMOJI5("[微笑]", (byte) 0x00, (byte) 0xE2, (byte) 0x98, (byte) 0xBA), 
	MARRIED_EMOJI6("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x89),
	MARRIED_EMOJI7("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x8D), 
	MARRIED_EMOJI8("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x98),
	MARRIED_EMOJI9("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x9A), 
	MARRIED_EMOJI10("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x97),
	MARRIED_EMOJI11("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x99),
	MARRIED_EMOJI12("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x9C), 
	MARRIED_EMOJI13("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x9D),
	MARRIED_EMOJI14("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x9B), 
	MARRIED_EMOJI15("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xB3),
	MARRIED_EMOJI16("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x81), 
	MARRIED_EMOJI17("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x94),
	MARRIED_EMOJI18("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x8C), 
	MARRIED_EMOJI19("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x92),
	MARRIED_EMOJI20("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x9E),
	/**
	 * All five BACK constants share this exact code; isDeleteEmojicon matches on it, so changing
	 * one byte here without changing that check stops delete entries from being recognised.
	 */
	BACK1("[删除]", (byte) 0xF0, (byte) 0x9F, (byte) 0x94, (byte) 0x99),
	
	MARRIED_EMOJI21("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xA3),
	MARRIED_EMOJI22("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xA2),
	MARRIED_EMOJI23("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x82),
	MARRIED_EMOJI24("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xAD),
	MARRIED_EMOJI25("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xAA),
	MARRIED_EMOJI26("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xA5),
	MARRIED_EMOJI27("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xB0),
	MARRIED_EMOJI28("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x85),
	MARRIED_EMOJI29("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x93),
	MARRIED_EMOJI30("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xA9),
	MARRIED_EMOJI31("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xAB),
	MARRIED_EMOJI32("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xA8),
	MARRIED_EMOJI33("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xB1),
	MARRIED_EMOJI34("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xA0),
	MARRIED_EMOJI35("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xA1),
	MARRIED_EMOJI36("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xA4),
	MARRIED_EMOJI37("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x96),
	MARRIED_EMOJI38("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x86),
	MARRIED_EMOJI39("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x8B),
	MARRIED_EMOJI40("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xB7),
	BACK2("[删除]", (byte) 0xF0, (byte) 0x9F, (byte) 0x94, (byte) 0x99),
	
	MARRIED_EMOJI41("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x8E),
	MARRIED_EMOJI42("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xB4),
	MARRIED_EMOJI43("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xB5),
	MARRIED_EMOJI44("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xB2),
	MARRIED_EMOJI45("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x9F),
	MARRIED_EMOJI46("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xA6),
	MARRIED_EMOJI47("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xA7),
	MARRIED_EMOJI48("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xAE),
	MARRIED_EMOJI49("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xAC),
	MARRIED_EMOJI50("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x90),
	MARRIED_EMOJI51("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x95),
	MARRIED_EMOJI52("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xAF),
	MARRIED_EMOJI53("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xB6),
	MARRIED_EMOJI54("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x87),
	MARRIED_EMOJI55("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x8F),
	MARRIED_EMOJI56("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x91),
	MARRIED_EMOJI57("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x88),
	MARRIED_EMOJI58("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0xBF),
	MARRIED_EMOJI59("[微笑]", (byte) 0x00, (byte) 0xE2, (byte) 0x9D, (byte) 0xA4), 
	MARRIED_EMOJI60("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x92, (byte) 0x94),
	BACK3("[删除]", (byte) 0xF0, (byte) 0x9F, (byte) 0x94, (byte) 0x99),
	
	MARRIED_EMOJI61("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x91, (byte) 0x8D),
	MARRIED_EMOJI62("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x91, (byte) 0x8E),
	MARRIED_EMOJI63("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x91, (byte) 0x8C),
	MARRIED_EMOJI64("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x91, (byte) 0x8A),
	MARRIED_EMOJI65("[微笑]", (byte) 0x00, (byte) 0xE2, (byte) 0x9C, (byte) 0x8A),
	MARRIED_EMOJI66("[微笑]", (byte) 0x00, (byte) 0xE2, (byte) 0x9C, (byte) 0x8C),
	MARRIED_EMOJI67("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x91, (byte) 0x8B),
	MARRIED_EMOJI68("[微笑]", (byte) 0x00, (byte) 0xE2, (byte) 0x9C, (byte) 0x8B),
	MARRIED_EMOJI69("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x91, (byte) 0x90),
	MARRIED_EMOJI70("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x91, (byte) 0x86),
	MARRIED_EMOJI71("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x91, (byte) 0x87),
	MARRIED_EMOJI72("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x91, (byte) 0x89),
	MARRIED_EMOJI73("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x91, (byte) 0x88),
	MARRIED_EMOJI74("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x99, (byte) 0x8C),
	MARRIED_EMOJI75("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x99, (byte) 0x8F),
	MARRIED_EMOJI76("[微笑]", (byte) 0x00, (byte) 0xE2, (byte) 0x98, (byte) 0x9D),
	MARRIED_EMOJI77("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x91, (byte) 0x8F),
	MARRIED_EMOJI78("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x92, (byte) 0xAA),
	MARRIED_EMOJI79("[微笑]", (byte) 0x00, (byte) 0xE2, (byte) 0xAD, (byte) 0x90),
	MARRIED_EMOJI80("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x8C, (byte) 0x99),
	BACK4("[删除]", (byte) 0xF0, (byte) 0x9F, (byte) 0x94, (byte) 0x99),
	
	MARRIED_EMOJI81("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x92, (byte) 0x8B),
	MARRIED_EMOJI82("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x90, (byte) 0xB7),
	MARRIED_EMOJI83("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x92, (byte) 0xA9),
	MARRIED_EMOJI84("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x91, (byte) 0xBB),
	MARRIED_EMOJI85("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x92, (byte) 0xA3),
	MARRIED_EMOJI86("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x8E, (byte) 0x88),
	MARRIED_EMOJI87("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x8E, (byte) 0xB5),
	MARRIED_EMOJI88("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x8D, (byte) 0x9A),
	MARRIED_EMOJI89("[微笑]", (byte) 0x00, (byte) 0xE2, (byte) 0x98, (byte) 0x95),
	MARRIED_EMOJI90("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x8C, (byte) 0x9E),
	MARRIED_EMOJI91("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x93, (byte) 0xA2),
	MARRIED_EMOJI92("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x8E, (byte) 0x84),
	MARRIED_EMOJI93("[微笑]", (byte) 0xF0, (byte) 0x9F, (byte) 0x8E, (byte) 0x85),
	BACK5("[删除]", (byte) 0xF0, (byte) 0x9F, (byte) 0x94, (byte) 0x99);
	
	// emoji符的字符
	private String emojiStr;
	// emoji符的byte数组
	private byte[] value;
	// emoji符byte数组的value值
	private byte value1, value2, value3, value4;

	/**
	 * The parameters are ints, so each (byte) argument is widened by sign extension and then
	 * narrowed back. For example, (byte) 0xF0 is -16, becomes int -16, and casts back to the same
	 * byte -16, so no value changes on the way in.
	 */
	DisplayRules(String emojiStr, int value1, int value2, int value3, int value4) {
		this.emojiStr = emojiStr;
		this.value1 = (byte) value1;
		this.value2 = (byte) value2;
		this.value3 = (byte) value3;
		this.value4 = (byte) value4;
		// This array, in the order value1 to value4, is the code that getAllByType hands to each
		// Emojicon.
		this.value = new byte[] {this.value1, this.value2, this.value3, this.value4};
	}

	// 判断是否是删除键
	public static boolean isDeleteEmojicon(Emojicon emoji) {
		// Starts false, so a null emoji or a null code counts as "not delete" rather than
		// throwing.
		boolean flag = false;
		if (emoji != null && emoji.getCode() != null) {
			// Expects a code of at least four bytes; a shorter array raises
			// ArrayIndexOutOfBoundsException at the comparison below.
			byte[] value = emoji.getCode();
			// Each constant is cast to byte because Java bytes are signed. The stored byte for
			// 0xF0 is -16, while the int literal 0xF0 is 240, so comparing without the cast would
			// never match.
			if (value[0] == (byte) 0xF0 && value[1] == (byte) 0x9F && value[2] == (byte) 0x94 && value[3] == (byte) 0x99) {
				flag = true;
			}
		}
		return flag;
	}

	// 获取表情列表
	public static List<Emojicon> getAllByType() {
		// Builds a new list on each call, sized to the constant count, with one Emojicon per
		// constant. Callers must filter or detect the interleaved BACK entries themselves, for
		// example with isDeleteEmojicon.
		List<Emojicon> datas = new ArrayList<Emojicon>(values().length);
		for (DisplayRules data : values()) {
			Emojicon emoji = new Emojicon();
			emoji.setCode(data.value);
			emoji.setName(data.emojiStr);
			datas.add(emoji);
		}
		return datas;
	}
	
	//退格键
	public static void backspace(EditText editText) {
		// A null field is ignored silently, so callers need not check before calling.
		if (editText == null) {
			return;
		}
		// The event uses zero times, repeat, meta state, device and scan code, and is flagged as
		// coming from a soft keyboard. Dispatching KEYCODE_DEL lets the EditText's own key
		// handling remove the character before the cursor or the current selection.
		KeyEvent keyEventDown = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
				KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
		editText.dispatchKeyEvent(keyEventDown);
	}
}
