/*
 * Shows a two-button prompt asking the user to buy VIP. The OK button opens the VIP charge page in
 * WebViewActivity; the cancel label can be given or defaults to the standard cancel string.
 */
package cn.torlevia.marry.ui.adapter;

import android.app.Activity;
import android.os.Bundle;

import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.AppUrls;
import cn.torlevia.marry.ui.dialog.CZKTwoButtonDialog;
import cn.torlevia.marry.ui.main.WebViewActivity;
import cn.torlevia.marry.util.ActivityIntentUtils;

public class BuyVIPTipDialogAdapter {
    public static void showBuyVIPDialog(Activity context, String message){
        showBuyVIPDialog(context, message, context.getString(R.string.str_cancel));
    }
    public static void showBuyVIPDialog(final Activity context, String message,String cancelBtnTitle){
        // A null message becomes an empty one before it reaches the dialog.
        if(message==null) message = "";
        CZKTwoButtonDialog dialog = new CZKTwoButtonDialog(context, context.getString(R.string.str_mind), message, new CZKTwoButtonDialog.IBtnOkCallBack() {

            @Override
            public void okBtnClick(int eventId) {
                Bundle bundle = WebViewActivity.getBundle(AppUrls.VIP_CHARGE_URL(), false);
                ActivityIntentUtils.openActivity(context, WebViewActivity.class, bundle);
            }
        });
        dialog.setStrOkBtn(context.getString(R.string.str_buy_vip_right_now));
        dialog.setStrCancelBtn(cancelBtnTitle);
        dialog.show();
    }
}
