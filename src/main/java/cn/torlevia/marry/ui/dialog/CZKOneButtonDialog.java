/*
 * Single-button notice built on the OK/Cancel base. It fills the title and message, relabels
 * Cancel with the given text and hides OK, so the only remaining button just dismisses the dialog.
 */
package cn.torlevia.marry.ui.dialog;

import android.app.Activity;
import android.view.View;

public class CZKOneButtonDialog extends CZKOkCancelDialog {

	public CZKOneButtonDialog(Activity context, String title, String content,
			String strCancelBtn) {
		super(context, content);
		tvTitle.setText(title);
		tvContent.setText(content);
		btnCancel.setText(strCancelBtn);
		btnOk.setVisibility(View.GONE);
	}

	@Override
	public void okClick() {

	}

}
