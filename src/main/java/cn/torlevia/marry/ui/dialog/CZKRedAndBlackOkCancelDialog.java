/*
 * Confirmation dialog with a title, two differently coloured message lines and OK/Cancel buttons.
 * The long constructor resolves every label and colour first. Empty titles fall back to string
 * resources, and a colour argument of 0 keeps the colour-resource default. It then inflates the
 * layout and writes those values in. Either button notifies the optional listener with the dialog
 * and the caller's userinfo map, then dismisses. The dialog is non-cancelable, so the buttons are
 * the only way to close it.
 */
package cn.torlevia.marry.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;

import java.util.HashMap;

/**
 * <p>
 * "确定"和"取消"按钮的，双色对话框
 *
 */
public class CZKRedAndBlackOkCancelDialog extends Dialog implements
        View.OnClickListener {

    protected Activity context = null;

    protected TextView tvTitle = null;

    protected TextView tvContentTop = null;

    protected TextView tvContentBottom = null;

    protected String topText = "";

    protected String bottomText = "";

    /**
     * Resolved through the application singleton during field initialisation, before the
     * constructor body runs; a nonzero topColor then replaces it.
     */
    protected int topTextColor = MarriedApplication.getInstance().getResources()
            .getColor(R.color.dialog_top_color);

    protected int bottomTextColor = MarriedApplication.getInstance()
            .getResources().getColor(R.color.text_main_color);

    protected String dialogTitle = "";

    protected String okButtonTitle = "";

    protected String cancelButtonTitle = "";

    /**
     * Passed back unchanged to both listener callbacks; the dialog never reads it, and it may be
     * null.
     */
    protected HashMap<String, String> userinfo = null;

    CZKRedAndBlackOkCancelDialogOnClickListener clickListener;

    public interface CZKRedAndBlackOkCancelDialogOnClickListener {
        public void okButtonClicked(CZKRedAndBlackOkCancelDialog dialog,
                                    HashMap<String, String> dialogInfo);

        public void cancelButtonClicked(CZKRedAndBlackOkCancelDialog dialog,
                                        HashMap<String, String> dialogInfo);
    }

    public CZKRedAndBlackOkCancelDialog(Activity context, String title,
                                        String okButtonTitle, String cancelButtonTitle, int topColor,
                                        int bottomColor, String topText, String bottomText,
                                        HashMap<String, String> userinfo,
                                        CZKRedAndBlackOkCancelDialogOnClickListener listener) {
        super(context, R.style.CustomDialog);
        this.context = context;
        // TextUtils.isEmpty is true for both null and "", so either value selects the str_mind
        // fallback.
        if (!TextUtils.isEmpty(title)) {
            dialogTitle = title;
        } else {
            dialogTitle = context.getString(R.string.str_mind);
        }
        if (!TextUtils.isEmpty(okButtonTitle)) {
            this.okButtonTitle = okButtonTitle;
        } else {
            this.okButtonTitle = context.getString(R.string.str_ok);
        }
        if (!TextUtils.isEmpty(cancelButtonTitle)) {
            this.cancelButtonTitle = cancelButtonTitle;
        } else {
            this.cancelButtonTitle = context.getString(R.string.str_cancel);
        }
        this.topText = topText;
        this.bottomText = bottomText;
        // A colour value of 0 means "keep the default", so fully transparent black (ARGB 0) can
        // never be requested.
        if (topColor != 0) {
            topTextColor = topColor;
        }
        if (bottomColor != 0) {
            bottomTextColor = bottomColor;
        }
        this.userinfo = userinfo;
        clickListener = listener;
        this.setCancelable(false);
        // Must come last, because setDialogContentView reads every field assigned above.
        setDialogContentView();
    }

    /**
     * Short form: default title, OK and Cancel labels, and 0 for both colours so the resource
     * defaults stay.
     */
    public CZKRedAndBlackOkCancelDialog(Activity context, String topText,
                                        String bottomText, HashMap<String, String> userInfo,
                                        CZKRedAndBlackOkCancelDialogOnClickListener clickListener) {
        this(context, context.getString(R.string.str_mind), context
                        .getString(R.string.str_ok),
                context.getString(R.string.str_cancel), 0, 0, topText,
                bottomText, userInfo, clickListener);
    }

    private void setDialogContentView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.showdialog_ok_cancel_red_and_black_msg, null);
        Button btnOk = (Button) view.findViewById(R.id.dialog_btn_ok);
        btnOk.setOnClickListener(this);
        Button btnCancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
        btnCancel.setOnClickListener(this);
        tvTitle = (TextView) view.findViewById(R.id.dialog_tv_title);
        tvContentTop = (TextView) view.findViewById(R.id.dialog_tv_msg_top);
        tvContentBottom = (TextView) view
                .findViewById(R.id.dialog_tv_msg_bottom);

        tvContentTop.setTextColor(topTextColor);
        tvContentBottom.setTextColor(bottomTextColor);

        setContentView(view);

        tvTitle.setText(dialogTitle);
        tvContentTop.setText(topText);
        tvContentBottom.setText(bottomText);
        btnOk.setText(okButtonTitle);
        btnCancel.setText(cancelButtonTitle);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it sees the dialog still showing; with a null
        // listener the click only closes the dialog.
        if (v.getId() == R.id.dialog_btn_ok) {
            if (clickListener != null) {
                clickListener.okButtonClicked(this, userinfo);
            }
            dismiss();
        }
        if (v.getId() == R.id.dialog_btn_cancel) {
            if (clickListener != null) {
                clickListener.cancelButtonClicked(this, userinfo);
            }
            dismiss();
        }
    }
}
