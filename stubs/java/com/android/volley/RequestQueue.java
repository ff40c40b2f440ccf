// Replacement of VolleyPlus's RequestQueue, rebuilt from the app's callers: runs each request with
// HttpURLConnection on a worker thread and delivers the result on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike Volley's queue, work starts at add() with no start() call, and nothing is cached, retried
 * or cancelled; each hop gets one 10-second connect and read timeout.
 */
public class RequestQueue {

    private static final int TIMEOUT_MS = 10000;
    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "RequestQueue");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(final Request<T> request) {
        executor.execute(() -> run(request));
        return request;
    }

    private <T> void run(final Request<T> request) {
        try {
            HttpURLConnection connection = connect(request);
            // Without a charset in Content-Type the body is read as UTF-8, where Volley falls back
            // to ISO-8859-1.
            String charset = "UTF-8";
            String type = connection.getContentType();
            if (type != null && type.contains("charset=")) {
                charset = type.substring(type.indexOf("charset=") + 8).split(";")[0].trim();
            }
            byte[] body;
            try (InputStream in = connection.getInputStream()) {
                body = in.readAllBytes();
            }
            final T result = request.parse(body, charset);
            if (result == null) {
                throw new VolleyError("Unreadable response from " + request.getUrl());
            }
            mainHandler.post(() -> request.deliverResponse(result));
        } catch (Exception e) {
            final VolleyError error = e instanceof VolleyError ? (VolleyError) e : new VolleyError(e);
            mainHandler.post(() -> request.deliverError(error));
        }
    }

    // Sends the request, following up to 5 redirects; a non-2xx answer throws.
    private HttpURLConnection connect(Request<?> request) throws Exception {
        URL url = new URL(request.getUrl());
        boolean post = request.getMethod() == Request.Method.POST;
        byte[] body = post ? formData(request.getParams()) : null;
        for (int redirects = 0; ; redirects++) {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(post ? "POST" : "GET");
            if (body != null) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            }
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if (code >= 300 && code < 400 && location != null && redirects < 5) {
                url = new URL(url, location);
                if (code != 307 && code != 308) {
                    post = false;
                    body = null;
                }
                connection.disconnect();
            } else if (code < 200 || code > 299) {
                connection.disconnect();
                throw new VolleyError("HTTP " + code + " from " + url);
            } else {
                return connection;
            }
        }
    }

    private static byte[] formData(Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        return form.toString().getBytes("UTF-8");
    }
}
