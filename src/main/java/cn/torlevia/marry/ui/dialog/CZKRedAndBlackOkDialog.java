/*
 * Notice dialog in the same two-colour style, with an optional OK button and a second button
 * labelled from cancel. The constructor resolves the title, labels and colours. An empty title or
 * cancel text falls back to string resources, and a colour of 0 keeps the resource default.
 * setDialogContentView then fills the views and hides OK when its label is empty. Every click
 * dismisses the dialog, but only an OK press reaches the listener, so the second button simply
 * closes it.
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
 * "确定"按钮的，双色对话框
 *
 */
public class CZKRedAndBlackOkDialog extends Dialog implements View.OnClickListener {

    protected Activity context = null;

    protected TextView tvTitle = null;

    protected TextView tvContentTop = null;

    protected TextView tvContentBottom = null;

    protected String topText = "";

    protected String bottomText = "";

    protected int topTextColor = MarriedApplication.getInstance().getResources()
            .getColor(R.color.dialog_top_color);

    protected int bottomTextColor = MarriedApplication.getInstance()
            .getResources().getColor(R.color.text_main_color);

    protected String dialogTitle = "";

    protected String okStr = "";

    protected String cancelStr = "";

    protected HashMap<String, String> userinfo = null;

    CZKRedAndBlackOkDialogOnClickListener clickListener;

    public interface CZKRedAndBlackOkDialogOnClickListener {
        void okButtonClicked(CZKRedAndBlackOkDialog dialog,
                             HashMap<String, String> dialogInfo);
    }

    public CZKRedAndBlackOkDialog(Activity context, String title, String ok,
                                  String cancel, int topColor, int bottomColor, String topText,
                                  String bottomText, HashMap<String, String> userinfo,
                                  CZKRedAndBlackOkDialogOnClickListener listener) {
        super(context, R.style.CustomDialog);
        this.context = context;
        if (!TextUtils.isEmpty(title)) {
            this.dialogTitle = title;
        } else {
            this.dialogTitle = context.getString(R.string.str_mind);
        }
        // No fallback here, unlike the title and cancel label: a null or empty label later hides
        // the OK button in setDialogContentView.
        okStr = ok;
        if (!TextUtils.isEmpty(cancel)) {
            cancelStr = cancel;
        } else {
            cancelStr = context.getString(R.string.str_cancel);
        }
        this.topText = topText;
        this.bottomText = bottomText;
        // 0 keeps the colour loaded from resources in the field initialiser.
        if (topColor != 0) {
            this.topTextColor = topColor;
        }
        if (bottomColor != 0) {
            this.bottomTextColor = bottomColor;
        }
        this.userinfo = userinfo;
        this.clickListener = listener;
        this.setCancelable(false);
        // Runs after every field is set, since it reads them all.
        setDialogContentView();
    }

    /**
     * Short form passes "" as the OK label, so only the second button, labelled from str_i_know,
     * is shown.
     */
    public CZKRedAndBlackOkDialog(Activity context, String topText,
                                  String bottomText, HashMap<String, String> userInfo,
                                  CZKRedAndBlackOkDialogOnClickListener clickListener) {
        this(context, context.getString(R.string.str_mind), "",
                context.getString(R.string.str_i_know), 0, 0, topText,
                bottomText, userInfo, clickListener);
    }

    private void setDialogContentView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.showdialog_ok_red_and_black_msg, null);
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
        btnOk.setText(okStr);
        btnCancel.setText(cancelStr);
        // isEmpty covers both null and "". GONE removes the button from the layout instead of
        // leaving a blank space.
        if (TextUtils.isEmpty(okStr)) {
            btnOk.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // "确定"按钮
        if (this.clickListener != null) {
            // Only dialog_btn_ok reaches the listener. The second button, and any click with a
            // null listener, go straight to dismiss.
            switch (v.getId()) {
                case R.id.dialog_btn_ok:
                    clickListener.okButtonClicked(this, this.userinfo);
                    break;
                default:
                    break;
            }
        }
        // 关闭dialog
        dismiss();
    }
}
