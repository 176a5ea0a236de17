// Stand-in for xUtils 2 HttpUtils: sends each request with Apache httpclient on a worker thread and calls back on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final int TIMEOUT = 15 * 1000;

    private static final CloseableHttpClient CLIENT = HttpClients.custom()
            .setDefaultRequestConfig(RequestConfig.custom()
                    .setConnectTimeout(TIMEOUT)
                    .setSocketTimeout(TIMEOUT)
                    .build())
            .setMaxConnPerRoute(20)
            .setMaxConnTotal(40)
            .build();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "xutils-http");
        thread.setDaemon(true);
        return thread;
    });

    /** No response cache is kept, so every request goes out whatever the expiry. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    /**
     * Unlike xUtils, whose send returns an HttpHandler that can cancel the request and reports
     * download progress, this returns nothing, so onCancelled and onLoading are never called.
     */
    public void send(final HttpMethod method, String url, final RequestParams params,
            final RequestCallBack callBack) {
        final String requestUrl = params.getQueryStringParams().isEmpty() ? url
                : url + (url.contains("?") ? "&" : "?")
                        + URLEncodedUtils.format(params.getQueryStringParams(), Consts.UTF_8);
        callBack.setRequestUrl(requestUrl);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(callBack::onStart);
        EXECUTOR.execute(() -> {
            try {
                HttpRequestBase request = newRequest(method, requestUrl, params.getBodyEntity());
                for (Header header : params.getHeaders()) {
                    request.addHeader(header);
                }
                try (CloseableHttpResponse response = CLIENT.execute(request)) {
                    int status = response.getStatusLine().getStatusCode();
                    HttpEntity entity = response.getEntity();
                    final String body = entity == null ? "" : EntityUtils.toString(entity, Consts.UTF_8);
                    if (status < 300) {
                        handler.post(() -> callBack.onSuccess(new ResponseInfo(body)));
                    } else {
                        // The status reaches the callback only inside the message text, since this
                        // HttpException has no separate code field, while the xUtils one carries
                        // the code.
                        final String msg = status + " " + response.getStatusLine().getReasonPhrase();
                        handler.post(() -> callBack.onFailure(new HttpException(msg), msg));
                    }
                }
            } catch (final Exception e) {
                final String msg = e.getMessage() == null ? e.toString() : e.getMessage();
                handler.post(() -> callBack.onFailure(new HttpException(e), msg));
            }
        });
    }

    /** Only POST and PUT carry the body entity. */
    private static HttpRequestBase newRequest(HttpMethod method, String url, HttpEntity body) {
        switch (method) {
            case POST: {
                HttpPost post = new HttpPost(url);
                post.setEntity(body);
                return post;
            }
            case PUT: {
                HttpPut put = new HttpPut(url);
                put.setEntity(body);
                return put;
            }
            case DELETE:
                return new HttpDelete(url);
            default:
                return new HttpGet(url);
        }
    }
}
