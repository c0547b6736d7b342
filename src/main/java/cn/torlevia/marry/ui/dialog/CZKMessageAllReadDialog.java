/*
 * An ok/cancel dialog whose OK action is forwarded to an optional IReadOkCallBack. Only the
 * four-argument constructor stores a callback, so with any other constructor OK does nothing here.
 */
package cn.torlevia.marry.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

public class CZKMessageAllReadDialog extends CZKOkCancelDialog {

	private IReadOkCallBack callBack;

	public CZKMessageAllReadDialog(Activity context, int theme) {
		super(context, theme);
	}

	public CZKMessageAllReadDialog(Activity context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public CZKMessageAllReadDialog(Activity context, String message) {
		super(context, message);
	}

	public CZKMessageAllReadDialog(Activity context, String title, String content, IReadOkCallBack callBack) {
		super(context, content);
		this.callBack = callBack;
		// Title and body are set after the superclass constructor, which received only the content
		// text.
		tvTitle.setText(title);
		tvContent.setText(content);
	}

	public CZKMessageAllReadDialog(Activity context) {
		super(context);
	}

	@Override
	public void okClick() {
		if (callBack != null) {
			callBack.readMessageOk();
		}
	}

	public interface IReadOkCallBack{
		void readMessageOk();
	}
}
