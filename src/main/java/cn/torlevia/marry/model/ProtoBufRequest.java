/*
 * Volley request that sends a prebuilt protobuf byte array as its body and passes the raw response
 * bytes, unparsed, to the listener.
 */
package cn.torlevia.marry.model;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * 以protobuf字节流为请求体的Volley请求, 响应体原样返回字节数组.
 */
public class ProtoBufRequest extends Request<byte[]> {
    /**
     * Sent as is; every getBody call returns this same array.
     */
    private final byte[] body;
    private final Response.Listener<byte[]> listener;

    public ProtoBufRequest(int method, String url, byte[] body, Response.Listener<byte[]> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.listener = listener;
        // 每个请求都POST到同一个地址: 不走缓存, 否则Volley按地址把并发的请求排队等前一个
        setShouldCache(false);
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-protobuf";
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The body bytes pass through unchanged, with cache headers taken from the response.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // A null listener drops the response.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
