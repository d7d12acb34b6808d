/*
 * Wraps one OkHttp request, enqueued in the constructor, so making the object starts the network
 * call. The reply is read on an OkHttp thread as either a bare T or an HttpResponse envelope. It
 * is then handed to deliver, which reduces every outcome to a single code and posts the callback
 * to the main looper. Success means the code equals Constant.STATUS_SUCCESS. Transport errors,
 * non-2xx replies, unparsable bodies and backend error codes all arrive as onFailure. cancel sets
 * a flag checked both before and after the hop to the main thread, so a cancelled call reports
 * nothing.
 */
package com.teldalin.cronus.remote;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.teldalin.athena.http.RequestHandle;
import com.teldalin.cronus.bean.Constant;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import app.activity.AppConfig;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request of the older clients; it starts when it is made. The reply is parsed as T, or, for
 * the app's backend (see {@link #send}), as an {@link HttpResponse} envelope whose code must be
 * {@link Constant#STATUS_SUCCESS}. The callback hears the outcome on the main thread, and nothing at
 * all after {@link #cancel()}.
 */
public class RemoteCall<T> implements RequestHandle {

    public interface Callback<T> {
        /**
         * @param attached the envelope's attached value (a Map for a JSON object), null for a bare reply
         */
        void onSuccess(T data, Object attached);

        /**
         * @param code the server's error code, the HTTP status, or Constant.STATUS_FAILURE / STATUS_TIMEOUT
         */
        void onFailure(int code, String message);
    }

    /**
     * One Gson instance is shared by all calls; Gson instances are thread-safe.
     */
    static final Gson GSON = new Gson();

    /**
     * A single client lets all calls share its connection pool and threads. Connecting may take up
     * to 10 s and reading up to 15 s before a timeout reaches onFailure.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private final Call call;
    /**
     * Volatile because it is written by the caller's thread, then read on an OkHttp thread and on
     * the main thread.
     */
    private volatile boolean cancelled;

    /**
     * GET url; the reply is a bare T.
     */
    public RemoteCall(String url, Class<T> type, Callback<T> callback) {
        this(new Request.Builder().url(url).build(), type, false, callback);
    }

    /**
     * POST body to url, as multipart/form-data with the boundary "*****" or else form-encoded; the
     * reply is a bare T.
     */
    public RemoteCall(String url, byte[] body, boolean multipart, Class<T> type, Callback<T> callback) {
        // The body is sent as given. For multipart it must already use the "*****" boundary, since
        // nothing here builds the parts.
        this(new Request.Builder().url(url).post(RequestBody.create(MediaType.parse(multipart
                ? "multipart/form-data; boundary=*****" : "application/x-www-form-urlencoded"), body)).build(),
                type, false, callback);
    }

    private RemoteCall(Request request, final Type type, final boolean enveloped, final Callback<T> callback) {
        call = CLIENT.newCall(request);
        // enqueue runs the request on OkHttp's dispatcher; both handlers below run off the main
        // thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // SocketTimeoutException is an InterruptedIOException, so timeouts get
                // STATUS_TIMEOUT. Other I/O errors, including the one caused by cancel, get
                // STATUS_FAILURE.
                deliver(callback, null, null, e instanceof InterruptedIOException ? Constant.STATUS_TIMEOUT
                        : Constant.STATUS_FAILURE, e.getMessage());
            }

            @Override
            public void onResponse(Call c, Response response) {
                // Try-with-resources closes the response on every path, releasing the connection
                // even after a parse error.
                try (Response reply = response) {
                    // A non-2xx status is reported with the HTTP code itself, for example 404 with
                    // its reason phrase.
                    if (!reply.isSuccessful() || reply.body() == null) {
                        deliver(callback, null, null, reply.code(), reply.message());
                    } else if (!enveloped) {
                        deliver(callback, GSON.fromJson(reply.body().string(), type), null, Constant.STATUS_SUCCESS, null);
                    } else {
                        // The envelope type is built at runtime from the given data type. For
                        // example, Boolean.class becomes HttpResponse<Boolean>.
                        HttpResponse<T> envelope = GSON.fromJson(reply.body().string(),
                                TypeToken.getParameterized(HttpResponse.class, type).getType());
                        // Gson returns null for an empty body, so the envelope check comes before
                        // its fields are read.
                        if (envelope == null) {
                            deliver(callback, null, null, Constant.STATUS_FAILURE, "empty reply");
                        } else {
                            // Both success and backend errors pass through here; deliver chooses
                            // between onSuccess and onFailure by envelope.code.
                            deliver(callback, envelope.data, envelope.attached, envelope.code, envelope.message);
                        }
                    }
                } catch (IOException | JsonParseException e) {
                    // A parse error is wrapped as an IOException so it takes the same path as a
                    // network failure and reaches the callback as STATUS_FAILURE.
                    onFailure(c, e instanceof IOException ? (IOException) e : new IOException(e.getMessage()));
                }
            }
        });
    }

    /**
     * A call of the app's backend (ServerConfig): GET path?query when body is null, else POST body
     * as JSON. The current user and device go along as userId and deviceId, as the newer client
     * sends them.
     *
     * @param query names and values in turn; null values are left out
     */
    public static <T> RemoteCall<T> send(String path, Object body, Type dataType, Callback<T> callback, Object... query) {
        // HttpUrl.get throws IllegalArgumentException if ServerConfig yields an invalid URL, and
        // this happens on the caller's thread.
        HttpUrl.Builder url = HttpUrl.get(ServerConfig.buildUrl(path)).newBuilder();
        // query must hold name/value pairs, and each name must be a String. Example: ("pageNum",
        // 0, "keyword", null) adds only pageNum=0.
        for (int i = 0; i < query.length; i += 2) {
            if (query[i + 1] != null) {
                url.addQueryParameter((String) query[i], String.valueOf(query[i + 1]));
            }
        }
        // The user and device come from AppConfig at the moment of the call, and each is added
        // only if set.
        if (AppConfig.userId != null) {
            url.addQueryParameter("userId", AppConfig.userId);
        }
        if (AppConfig.deviceId != null) {
            url.addQueryParameter("deviceId", AppConfig.deviceId);
        }
        Request.Builder request = new Request.Builder().url(url.build());
        // The body alone decides the method: POST when present, otherwise the builder's default
        // GET.
        if (body != null) {
            request.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GSON.toJson(body)));
        }
        return new RemoteCall<>(request.build(), dataType, true, callback);
    }

    private void deliver(final Callback<T> callback, final Object data, final Object attached, final int code, final String message) {
        // A null callback makes the call fire-and-forget.
        if (cancelled || callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                // Checked again because cancel may run after posting but before this runnable runs
                // on the main thread.
                if (cancelled) {
                    return;
                }
                // Any other code, including an HTTP status, goes to onFailure. A success with null
                // data still calls onSuccess with null.
                if (code == Constant.STATUS_SUCCESS) {
                    callback.onSuccess((T) data, attached);
                } else {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    @Override
    public void cancel() {
        // The flag is set before call.cancel, so the IOException that cancelling produces is
        // dropped rather than delivered.
        cancelled = true;
        call.cancel();
    }
}
