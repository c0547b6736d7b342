/*
 * Builds payment order data as a JSON string and starts a payment through the IAppPay SDK.
 * getTransdata produces the string that startPay hands to the SDK together with the activity. The
 * SDK result code is reduced to three values for the app's own callback.
 */
package cn.torlevia.marry.constant;

import android.app.Activity;

import cn.torlevia.marry.util.LogUtil;

import com.iapppay.sdk.main.IAppPay;
import com.iapppay.sdk.main.IPayResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爱贝支付配置
 */
public class PayConfig {
	private static final String TAG = "PayConfig";
	/** 爱贝应用编号 */
	public static final String APP_ID = "YOUR_IAPPPAY_APP_ID";

	/**
	 * 支付结果回调, iStatusCode为爱贝返回的结果码
	 */
	public interface IPayResultCallBack {
		void payBack(int iStatusCode);
	}

	/**
	 * 生成爱贝下单数据
	 */
	public static String getTransdata(String userId, String waresName, int waresId, float price, String orderId) {
		// A JSONException from any put is only printed; the returned string then holds only the
		// fields added before the failure.
		JSONObject json = new JSONObject();
		try {
			json.put("appid", APP_ID);
			json.put("waresid", waresId);
			json.put("waresname", waresName);
			json.put("cporderid", orderId);
			json.put("price", price);
			json.put("currency", "RMB");
			json.put("appuserid", userId);
			json.put("cpprivateinfo", "");
			json.put("notifyurl", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 调起爱贝支付, 结果交给callBack: 1 支付成功, 2 支付中, 3 支付失败
	 */
	public static void startPay(Activity activity, String transdata, final IPayResultCallBack callBack) {
		// The activity and transdata go straight to the SDK, which reports back through
		// onPayResult.
		IAppPay.startPay(activity, transdata, new IPayResultCallback() {
			@Override
			public void onPayResult(int resultCode, String signvalue, String resultInfo) {
				LogUtil.d(TAG, "支付结果: " + resultCode + " " + resultInfo);
				// With a null callBack the result is only logged.
				if (callBack != null) {
					// PAY_SUCCESS maps to 1 and PAY_ING to 2; every other code, whatever its
					// cause, maps to 3.
					callBack.payBack(resultCode == IAppPay.PAY_SUCCESS ? 1 : resultCode == IAppPay.PAY_ING ? 2 : 3);
				}
			}
		});
	}
}
