/*
 * Keeps the older callback interface, HttpCallback, working on top of the current request code.
 * Each method wraps its HttpCallback as a ResultCallback and forwards either to a NetworkApi
 * method or straight to ApiRequest.post. Threading, cancellation and error values are therefore
 * exactly those of NetworkApi.
 */
package com.teldalin.dream.network;

import com.teldalin.dream.network.model.Messages;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : 旧版本的接口名，与NetworkApi发同样的请求
 * </pre>
 */
public class CommentApi {

    private static <T> ResultCallback<T> adapt(HttpCallback<T> callback) {
        // The method reference forwards onResult's two arguments to onResponse unchanged. A null
        // callback stays null, which ApiRequest accepts.
        return callback == null ? null : callback::onResponse;
    }

    public static Disposable requestChannelNews(String channelId, HttpCallback<Messages.NEWS_LIST> callback) {
        // Old name for NetworkApi.loadChannelNews.
        return NetworkApi.loadChannelNews(channelId, adapt(callback));
    }

    public static Disposable requestFineNews(long focusTimestamp, int page, long focusVersion,
                                             HttpCallback<Messages.NEWS_FINE_LIST> callback) {
        return NetworkApi.getFineNewsList(focusTimestamp, page, focusVersion, adapt(callback));
    }

    public static Disposable requestHotNews(HttpCallback<Messages.NEWS_LIST> callback) {
        // Old name for NetworkApi.getNewsList, the hot list.
        return NetworkApi.getNewsList(adapt(callback));
    }

    public static Disposable requestRecommend(String channelId, boolean young, HttpCallback<Messages.NEWS_LIST> callback) {
        // Old name for NetworkApi.getChannelNewsList.
        return NetworkApi.getChannelNewsList(channelId, young, adapt(callback));
    }

    /**
     * 旧版本以appId与用户token标识评论所在的应用与用户
     */
    public static Disposable likeComment(String appId, String userToken, String commentId,
                                         HttpCallback<Messages.BOOL_OBJ> callback) {
        // Same path as NetworkApi.likeComment, but the body carries appId and userToken in place
        // of itemId and itemType.
        return ApiRequest.post("/api/comment/like", commentAction(appId, userToken, commentId),
                Messages.BOOL_OBJ.class, adapt(callback));
    }

    public static Disposable deleteComment(String appId, String userToken, String commentId,
                                           HttpCallback<Messages.BOOL_OBJ> callback) {
        // Same path as NetworkApi.deleteComment, with the older body shape.
        return ApiRequest.post("/api/comment/delete", commentAction(appId, userToken, commentId),
                Messages.BOOL_OBJ.class, adapt(callback));
    }

    /**
     * Builds the three-key body shared by like and delete.
     */
    private static Map<String, String> commentAction(String appId, String userToken, String commentId) {
        Map<String, String> body = new HashMap<>();
        body.put("appId", appId);
        body.put("userToken", userToken);
        body.put("commentId", commentId);
        return body;
    }
}
