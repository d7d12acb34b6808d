/*
 * Builds every request URL from debug switches and the host fields, and appends the user and
 * device ids. Each request runs as a blocking OkHttp call inside an RxJava Single on the io
 * scheduler, and the JSON reply is parsed with Gson. execute turns every expected failure into an
 * HttpError value, so the Single always succeeds with a {reply, error} pair. That pair is mapped
 * and handed to the callback on the main thread, and disposing cancels the underlying call.
 */
package com.teldalin.dream.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.teldalin.dream.utils.debug.DebugPrefs;

import app.activity.ActivityStack;
import app.activity.AppConfig;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 *     desc   : 请求的地址与收发：线上或测试服务器、http或https由调试开关（DebugPrefs）决定
 * </pre>
 */
public class ApiRequest {

    /**
     * 线上服务器（https与http）与测试服务器的地址（host[:port]），由系统属性cronus.api.line、
     * cronus.api.line.http、cronus.api.stage设置，默认指向本机
     */
    public static String lineHost = System.getProperty("cronus.api.line", "localhost:8443");
    /**
     * The host fields are static and non-final and are read on every buildUrl call, so a change
     * takes effect for the next request.
     */
    public static String lineHttpHost = System.getProperty("cronus.api.line.http", "localhost:8080");
    public static String stageHost = System.getProperty("cronus.api.stage", "localhost:8080");

    /**
     * One Gson serves both request bodies and reply parsing.
     */
    static final Gson GSON = new Gson();

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shared by all requests. A read that exceeds 15 seconds surfaces as an InterruptedIOException
     * and becomes TIMEOUT in execute.
     */
    static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * 拼出服务器上path的完整地址。测试服务器只支持http
     */
    public static String buildUrl(String path) {
        Context context = ActivityStack.appContext;
        boolean stage = context != null && DebugPrefs.isStageDomain(context);
        boolean https = !stage && (context == null || DebugPrefs.isHttpsScheme(context));
        return https ? "https://" + lineHost + path : "http://" + (stage ? stageHost : lineHttpHost) + path;
    }

    /**
     * GET path?params，应答按type解析
     */
    static <T> Disposable get(String path, Map<String, ?> params, Type type, ResultCallback<T> callback) {
        // Identity mapper: the parsed reply itself is the delivered data.
        return ApiRequest.<T, T>send(newRequest(path, params).build(), type, reply -> reply, callback);
    }

    /**
     * POST path，body以JSON发送
     */
    static <T> Disposable post(String path, Object body, Type type, ResultCallback<T> callback) {
        // Only userId and deviceId go in the query; all other fields travel in the JSON body.
        return ApiRequest.<T, T>send(newRequest(path, null).post(RequestBody.create(JSON, GSON.toJson(body))).build(),
                type, reply -> reply, callback);
    }

    /**
     * 发送请求，应答解析后经mapper交给主线程上的callback；dispose后什么都不交付
     */
    static <R, T> Disposable send(Request request, Type type, Function<R, T> mapper, ResultCallback<T> callback) {
        return Single.<Object[]>create(emitter -> {
            Call call = client.newCall(request);
            // Disposing cancels the OkHttp call, which unblocks execute on the io thread; nothing
            // reaches the callback after dispose.
            emitter.setCancellable(call::cancel);
            // execute blocks this io thread until the reply is read or the call fails.
            emitter.onSuccess(execute(call, type));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A null callback is allowed: the request still runs and its result is
                    // dropped.
                    if (callback != null) {
                        @SuppressWarnings("unchecked")
                        T data = result[0] == null ? null : mapper.apply((R) result[0]);
                        callback.onResult(data, (HttpError) result[1]);
                    }
                });
    }

    /**
     * @return {应答, HttpError}
     */
    private static Object[] execute(Call call, Type type) {
        // Try-with-resources closes the response and its body on every path.
        try (Response response = call.execute()) {
            // Any status other than exactly 200, including other 2xx codes, counts as
            // SERVICE_ERROR.
            if (response.code() != 200 || response.body() == null) {
                return new Object[]{null, HttpError.SERVICE_ERROR};
            }
            Object reply = GSON.fromJson(response.body().string(), type);
            // Gson returns null for an empty body, which is reported as SERVICE_ERROR rather than
            // SUCCESS.
            return new Object[]{reply, reply == null ? HttpError.SERVICE_ERROR : HttpError.SUCCESS};
        } catch (InterruptedIOException e) {
            return new Object[]{null, HttpError.TIMEOUT};
        } catch (IOException e) {
            return new Object[]{null, HttpError.NETWORK_ERROR};
        } catch (JsonParseException e) {
            return new Object[]{null, HttpError.SERVICE_ERROR};
        }
    }

    /**
     * 每个请求都带上用户与设备id
     */
    static Request.Builder newRequest(String path, Map<String, ?> params) {
        // HttpUrl.get throws IllegalArgumentException for a string that is not a valid http(s)
        // URL, and that happens on the caller's thread.
        HttpUrl.Builder url = HttpUrl.get(buildUrl(path)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> param : params.entrySet()) {
                // Null values are skipped. Others are sent via String.valueOf, so true becomes
                // "true" and -1L becomes "-1".
                if (param.getValue() != null) {
                    url.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
                }
            }
        }
        // Added after params, so a params key named "userId" would put two userId parameters in
        // the query.
        if (AppConfig.userId != null) {
            url.addQueryParameter("userId", AppConfig.userId);
        }
        if (AppConfig.deviceId != null) {
            url.addQueryParameter("deviceId", AppConfig.deviceId);
        }
        // Returns the builder so callers can add a method and body; with nothing added it is a
        // GET.
        return new Request.Builder().url(url.build());
    }
}
