/*
 * OK/Cancel dialog that forwards the OK press to an IBtnOkCallBack. It passes along a clickType
 * tag that the caller sets with setClickType, normally one of the DIALOG_CLICK_* constants. Button
 * labels can be replaced after construction through the setters. The base class dismisses the
 * dialog once okClick returns.
 */
package cn.torlevia.marry.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

public class CZKTwoButtonDialog extends CZKOkCancelDialog {

    private String strOkBtn = "";

    private String strCancelBtn = "";

    /**
     * Handed unchanged to okBtnClick; the dialog itself never branches on it, and it stays
     * DIALOG_CLICK_OPEN_VIP unless setClickType is called.
     */
    private int clickType = DIALOG_CLICK_OPEN_VIP;

    public static final int DIALOG_CLICK_OPEN_VIP = 1;
    public static final int DIALOG_CLICK_USER_BLACK = 2;
    public static final int DIALOG_CLICK_EXIT_ACCOUT = 3;

    private IBtnOkCallBack callBack;

    public CZKTwoButtonDialog(Activity context) {
        super(context);
    }

    public CZKTwoButtonDialog(Activity context, int theme) {
        super(context, theme);
    }

    public CZKTwoButtonDialog(Activity context, String title,
                              String content, IBtnOkCallBack callBack) {
        super(context, content);
        this.callBack = callBack;
        tvTitle.setText(title);
        tvContent.setText(content);
        // 设置对话框是否可以通过返回按钮关闭
        this.setCancelable(false);
    }

    public CZKTwoButtonDialog(Activity context, String content) {
        super(context, content);
    }

    /**
     * With this constructor the base never inflates the layout, so setStrOkBtn and setStrCancelBtn
     * need one of the other constructors.
     */
    public CZKTwoButtonDialog(Activity context,
                              boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public String getStrOkBtn() {
        return strOkBtn;
    }

    /**
     * Stores the label and shows it at once on the already bound button.
     */
    public void setStrOkBtn(String strOkBtn) {
        this.strOkBtn = strOkBtn;
        btnOk.setText(strOkBtn);
    }

    public void setStrCancelBtn(String strCancelBtn) {
        this.strCancelBtn = strCancelBtn;
        btnCancel.setText(strCancelBtn);
    }

    @Override
    public void okClick() {
        if (callBack != null) {
            callBack.okBtnClick(clickType);
        }
    }

    public interface IBtnOkCallBack {

        /**
         * @param clickType 对话框来源类型，如开通会员，用户拉黑，退出帐号，可类似在此添加
         */
        void okBtnClick(int clickType);

    }

}
