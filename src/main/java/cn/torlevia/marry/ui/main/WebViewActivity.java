/*
 * A single-screen WebView container with JavaScript turned on. It loads a URL passed in through
 * the extras built by getBundle, after formatURL appends platform, version, user and auth
 * parameters. The nested WebViewClient keeps an empty layout in sync with page loading and
 * main-frame HTTP errors. It loads http/https links in place and decodes custom links before
 * handing them to AppLinkActionAdapter, but only when they come from a page on the same host as
 * the initial URL. Opening the VIP charge URL first initialises the payment SDK, and the VIP
 * privilege page reloads each time the screen starts.
 */
package cn.torlevia.marry.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.AppUrls;
import cn.torlevia.marry.ui.BaseActivity;
import cn.torlevia.marry.ui.adapter.AppLinkActionAdapter;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.event.MessageEvent;
import cn.torlevia.marry.util.marryuserutil.PreExeUtil;
import cn.torlevia.marry.widget.EmptyLayout;

import com.iapppay.sdk.main.IAppPay;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLDecoder;

import org.kymjs.kjframe.ui.BindView;

/**
 * 该类为一个简单的WebView容器
 * 该类支持JavaScript运行
 */
public class WebViewActivity extends BaseActivity {
    //WebView的URL
    public static String kURL = "kURL";
    //是否需要显示分享按钮
    public static String kNeedShowShareButton = "kNeedShowShareButton";

    private CustomWebViewClient webViewClient;
    private CustomWebChromeClient chromeClient;

    @BindView(id = R.id.web_view)
    private WebView mainWebView;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout emptyLayout;

    //WebView初始话的URL
    private String url = "";
    //经过处理后的URL
    private String formattedURL = "";
    //是否显示分享按钮
    private boolean needShowShareButton = false;

    /**
     * A null target becomes an empty string, so initData reads a non-null URL from these extras
     * and its contains/isEmpty calls work on it.
     */
    public static Bundle getBundle(String targetURL , boolean needShowShareButton){
        Bundle bundle = new Bundle();
        targetURL = targetURL == null? "" : targetURL;
        bundle.putString(kURL ,targetURL);
        bundle.putBoolean(kNeedShowShareButton ,needShowShareButton);
        return bundle;
    }



    @Override
    public void setRootView() {
        setContentView(R.layout.activity_web_view);
    }

    @Override
    protected void onStart() {
        // The check uses formattedURL rather than url, and the prefix test still matches because
        // formatURL only appends to the end. For example, VIP_PRIVILEGE_URL() followed by
        // "?p=android&v=…" starts with the privilege URL and reloads on every onStart.
        super.onStart();
        //如果是vip特权页面,每次显示页面都刷新一次
        if(formattedURL.startsWith(AppUrls.VIP_PRIVILEGE_URL())){
            LogUtil.d("dev_log","如果是vip特权页面,每次显示页面都刷新一次");
            mainWebView.reload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void initData() {
        super.initData();
        // Without extras the fields keep their defaults: an empty URL and no share button.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            needShowShareButton = bundle.getBoolean(WebViewActivity.kNeedShowShareButton);
            url = bundle.getString(WebViewActivity.kURL);
        }

        // The raw URL is tested with contains, so the payment SDK is set up before the page loads,
        // whether or not a query follows the charge URL.
        if(url.contains(AppUrls.VIP_CHARGE_URL())){
            initAiBei();
            LogUtil.d("dev_log","进入VIP充值页面,初始化爱贝");
        }

        // An empty URL skips all WebView setup, leaving a blank page. formatURL must run before
        // loadUrl because loadUrl reads formattedURL.
        if(!TextUtils.isEmpty(url)){
            webViewClient = new CustomWebViewClient(this);
            chromeClient = new CustomWebChromeClient(this);
            formatURL();
            mainWebView.setWebViewClient(webViewClient);
            mainWebView.setWebChromeClient(chromeClient);
            mainWebView.getSettings().setJavaScriptEnabled(true);

            mainWebView.loadUrl(formattedURL);
        }

        // A sticky registration delivers the last posted sticky MessageEvent to onEvent straight
        // away. onDestroy balances it with unregister.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    /**
     * 用户发生事件的时候回调该Event,
     * @param event
     */
    public void onEvent(MessageEvent event){
        event.getFlag();
    }

    private void initAiBei(){
        IAppPay.init(this, 1, "YOUR_IAPPPAY_APP_ID");
    }


    /**
     * 格式化URL
     * 如果URL中不含？则需要添加，还需要添加基本的几个参数
     */
    private void formatURL(){
        StringBuffer urlStringBuf = new StringBuffer(url);
        if(url.contains("?")){
            urlStringBuf.append("&");
        }
        else{
            urlStringBuf.append("?");
        }
        //添加必要的前端需要的基本数据
        urlStringBuf.append("p=android&v=" + MarriedApplication.appVersion);

        if(MarriedApplication.userInfo != null){
            urlStringBuf.append("&uid=" + MarriedApplication.userInfo.getUid());
            urlStringBuf.append("&sex=" + MarriedApplication.userInfo.getSex());//sex
        }

        // The auth value comes from the "pre_user_auth" preference and is appended only when it is
        // non-empty. uid and sex are likewise added only for a logged-in user.
        final String auth = PreExeUtil.getPreString("pre_user_auth");
        if(!TextUtils.isEmpty(auth)){
            urlStringBuf.append("&auth=" + auth);
        }

        formattedURL = urlStringBuf.toString();
    }

    /**
     * 将自定义URL交给AppLinkActionAdapter分发处理
     * @param url
     */
    private void handleURL(String url){
        // The URL arrives here already UTF-8 decoded from shouldOverrideUrlLoading, with this
        // activity passed as the context for whatever action the adapter runs.
        AppLinkActionAdapter.getInstance().dispatchActionResult(this ,url);
    }

    /**
     * 去掉URL中的参数部分,避免把auth等参数写入日志
     */
    private static String stripQuery(String url){
        if(url == null){
            return null;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /**************************************************************************************************
     ********************************* 自定义的WebViewClient/WebChromeClient **************************
     **************************************************************************************************
     */

    private static class CustomWebViewClient extends WebViewClient{

        /**
         * A soft reference lets the garbage collector reclaim the activity even while the WebView
         * still holds this client. Each callback therefore fetches it with get() and does nothing
         * once it is cleared.
         */
        private final SoftReference<WebViewActivity> mOuterInstance;
        //页面本身是否返回了HTTP错误
        private boolean httpError;

        public CustomWebViewClient(WebViewActivity webViewActivity) {
            mOuterInstance = new SoftReference<WebViewActivity>(webViewActivity);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            WebViewActivity webViewActivity = mOuterInstance.get();
            if(webViewActivity != null){
                LogUtil.d("dev_log", "当前打开页面的URL:" + stripQuery(url));
                // httpError is reset at each page start so an error from the previous page cannot
                // keep the error view up, and the loading state is shown until onPageFinished.
                httpError = false;
                webViewActivity.emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                webViewActivity.emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WebViewActivity webViewActivity = mOuterInstance.get();

            // A main-frame 404 runs onPageStarted (loading), then onReceivedHttpError
            // (NETWORK_ERROR, httpError true), then onPageFinished, which leaves the error view
            // visible. A clean load dismisses it here.
            if(webViewActivity != null && !httpError){
                //隐藏错误提示页面
                webViewActivity.emptyLayout.dismiss();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            WebViewActivity webViewActivity = mOuterInstance.get();

            // Only main-frame failures count; a failing image or script does not switch the page
            // to the error view. Visibility was already set in onPageStarted, so only the type
            // changes.
            if(webViewActivity != null && request.isForMainFrame()){
                //显示错误提示页面
                httpError = true;
                webViewActivity.emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            WebViewActivity webViewActivity = mOuterInstance.get();

            if(webViewActivity != null){
                // http and https links are loaded in the same WebView, which starts a new
                // onPageStarted/onPageFinished cycle for them.
                if(url.startsWith(AppLinkActionAdapter.kActionHTTPS) || url.startsWith(AppLinkActionAdapter.kActionHTTP)){
                    //直接加载该网页
                    view.loadUrl(url);
                }
                //只处理本界面打开的网站内页面发出的自定义URL, 其他网站的页面不能调用应用内操作
                else if(TextUtils.equals(Uri.parse(String.valueOf(view.getUrl())).getHost(), Uri.parse(webViewActivity.url).getHost())){
                    //URL解码
                    try {
                        // Custom URLs are decoded as UTF-8 before dispatch, so percent-escaped
                        // parameters reach the adapter readable. Custom links from a page on
                        // another host than the initial url are dropped silently.
                        String decodeURL = URLDecoder.decode(url , "utf-8");
                        webViewActivity.handleURL(decodeURL);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        LogUtil.e("dev_log" ,"WebView中调用了一个自定义URL,但该URL中包含不支持的编码");
                    }
                }
            }
            // Returning true in every case stops the WebView's own handling, so each URL is loaded
            // or dispatched only by the branches above.
            return true;
        }
    }

    private static class CustomWebChromeClient extends WebChromeClient{

        private final SoftReference<WebViewActivity> mOuterInstance;

        public CustomWebChromeClient(WebViewActivity webViewActivity) {
            mOuterInstance = new SoftReference<WebViewActivity>(webViewActivity);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Only the stripped URL is logged; super keeps the WebView's default dialog handling
            // for the confirm and the alert below.
            LogUtil.d("dev_log", "onJsConfirm URL:" + stripQuery(url));
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            LogUtil.d("dev_log", "onJsAlert URL:" + stripQuery(url));
            return super.onJsAlert(view, url, message, result);
        }
    }

}
