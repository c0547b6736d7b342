/*
 * Stand-in for the iapppay billing SDK's payment result callback (com.iapppay, not served by any
 * registry). resultCode is one of IAppPay.PAY_SUCCESS, PAY_ING, PAY_ERROR.
 */
package com.iapppay.sdk.main;

public interface IPayResultCallback {
	void onPayResult(int resultCode, String signvalue, String resultInfo);
}
