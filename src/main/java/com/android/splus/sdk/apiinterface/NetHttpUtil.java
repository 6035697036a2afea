/*
 * Sends a request by URL-encoding its params as a form, posting it from one background thread,
 * parsing the body with the request's LoginParser and posting success or error back to the main
 * looper. With one thread, requests run one after another in the order submitted, so a slow one
 * delays the rest. Errors are logged through SDKLog whether or not a callback was given.
 */
package com.android.splus.sdk.apiinterface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Posts the SDK's requests as forms off the main thread and hands the answers back on it.
 * An error string is "text for the user=splsu=detail for the log".
 */
public class NetHttpUtil {

    private static final String TAG = "NetHttpUtil";

    /**
     * Daemon, so a pending request does not keep the JVM from exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "splus-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    public interface DataCallback<T> {

        void callbackSuccess(T response);

        void callbackError(String error);
    }

    /**
     * The url with the URL-encoded params as its query.
     */
    public static String hashMapTOgetParams(HashMap<String, Object> params, String url) {
        // Same encoding as the POST body; an empty map gives the url followed by a lone "?".
        return url + "?" + encode(params);
    }

    /**
     * Errors are only logged and a successful answer is dropped.
     */
    public static void getDataFromServerPOST(Context context, RequestModel model) {
        getDataFromServerPOST(context, model, null);
    }

    public static void getDataFromServerPOST(Context context, final RequestModel model,
                                             final DataCallback<JSONObject> callback) {
        // Made on the caller's thread but bound to the main looper, so callbacks land on the UI
        // thread whichever thread calls this.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    // Any IOException, including a non-200 status or a timeout from post, becomes
                    // the network-error message with the url and exception after =splsu=.
                    body = post(model.getUrl(), encode(model.getParams()));
                } catch (IOException e) {
                    deliverError(mainHandler, callback, "网络连接失败，请检查网络=splsu=" + model.getUrl() + " " + e);
                    return;
                }
                final JSONObject json;
                try {
                    // A body that is not a JSON object, such as an empty or HTML page, fails here
                    // and is reported with the raw body after =splsu=.
                    json = model.getParser().parse(body);
                } catch (JSONException e) {
                    deliverError(mainHandler, callback, "服务器数据异常=splsu=" + body);
                    return;
                }
                // The body is parsed even with no callback; only the delivery is skipped.
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callbackSuccess(json);
                        }
                    });
                }
            }
        });
    }

    private static void deliverError(Handler mainHandler, final DataCallback<JSONObject> callback, final String error) {
        SDKLog.d(TAG, error);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.callbackError(error);
                }
            });
        }
    }

    private static String post(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both the connect wait and each read wait are capped at 15 seconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            int status = connection.getResponseCode();
            // Any status but 200, for example 500, is thrown as "HTTP 500" and so reaches the
            // caller as a network failure.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                // The whole body is collected in 4096-byte reads and decoded once as UTF-8, so a
                // multi-byte character split across reads stays whole.
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A null value is sent as "".
     */
    private static String encode(HashMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // HashMap gives no fixed order, so fields may come in any order; an empty map gives an
            // empty form.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                Object value = entry.getValue();
                // URLEncoder writes a space as + and other unsafe bytes as %XX, so a = "x y" and n
                // = 5 encode as a=x+y&n=5, in either order.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
