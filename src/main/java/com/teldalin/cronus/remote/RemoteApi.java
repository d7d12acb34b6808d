/*
 * Thin wrappers over RemoteCall.send, one per backend endpoint. A null body makes a GET with the
 * arguments as query parameters; an object body is POSTed as JSON. Arguments passed as null are
 * left out of the query. A few methods are aliases that only forward, and two adapt RemoteCall's
 * Callback to older callback interfaces. They do this by mapping ERROR_INSUFFICIENT_INFO to
 * onInsufficientInfo and every other failure to onOtherError with the message.
 */
package com.teldalin.cronus.remote;

import com.google.gson.reflect.TypeToken;
import com.teldalin.cronus.bean.auth.ImageToken;
import com.teldalin.cronus.bean.credit.CreditInfo;
import com.teldalin.cronus.bean.credit.CreditPolicy;
import com.teldalin.cronus.bean.credit.CreditResult;
import com.teldalin.cronus.bean.news.AtlasDetailsInfo;
import com.teldalin.cronus.bean.news.CommentDelete;
import com.teldalin.cronus.bean.news.CommentInfo;
import com.teldalin.cronus.bean.news.CommentItem;
import com.teldalin.cronus.bean.news.CommentParam;
import com.teldalin.cronus.bean.news.EventItem;
import com.teldalin.cronus.bean.news.NewsAccuseInfo;
import com.teldalin.cronus.bean.news.NewsCollectReqInfo;
import com.teldalin.cronus.bean.news.NewsDetailInfo;
import com.teldalin.cronus.bean.news.NewsShareReqInfo;
import com.teldalin.cronus.bean.news.NewsSummaryInfo;
import com.teldalin.cronus.bean.user.UserInfo;
import com.teldalin.cronus.remote.RemoteCall.Callback;
import com.teldalin.cronus.ui.credit.UpdateCreditCallback;

import java.util.List;

/**
 * The older screens' client of the app's backend. Every call starts at once and returns its
 * RemoteCall, which cancels it; the callback hears the reply's data (and attached) or its error.
 */
public class RemoteApi {

    /**
     * Answer of bindCredit.
     */
    public interface CreditAddedCallback {
        void onCreditAdded(String info);

        /**
         * The user is a guest.
         */
        void onInsufficientInfo();

        void onOtherError(String error);
    }

    /**
     * The backend's code for a guest, or a user without the details (a bound phone) that a call needs.
     */
    static final int ERROR_INSUFFICIENT_INFO = 11005;

    // ---------------------------------------------------------------- news

    /**
     * A page (from 0) of the news whose title or summary holds the keyword, newest first.
     */
    public static RemoteCall searchNews(String keyword, int pageNum, int pageSize, Callback<List<NewsSummaryInfo>> callback) {
        // The TypeToken subclass keeps the generic element type, so Gson parses the list into
        // NewsSummaryInfo objects, not maps.
        return RemoteCall.send("/api/remote/news/search", null, new TypeToken<List<NewsSummaryInfo>>() {}.getType(), callback,
                "keyword", keyword, "pageNum", pageNum, "pageSize", pageSize);
    }

    /**
     * Fails with ErrorCode.ERROR_NEWS_REMOVED for a removed news item.
     */
    public static RemoteCall getNewsDetail(String newsId, String newsType, String parentId, String parentType,
                                           String categoryIds, Callback<NewsDetailInfo> callback) {
        // Any null argument, such as a missing parentId, is left out of the query rather than sent
        // as "null".
        return RemoteCall.send("/api/remote/news/detail", null, NewsDetailInfo.class, callback, "newsId", newsId,
                "newsType", newsType, "parentId", parentId, "parentType", parentType, "categoryIds", categoryIds);
    }

    /**
     * Up to 5 other news of the same channels, newest first.
     */
    public static RemoteCall loadRelatedNews(String newsId, String newsType, String parentId, String parentType,
                                             Callback<List<NewsSummaryInfo>> callback) {
        return RemoteCall.send("/api/remote/news/related", null, new TypeToken<List<NewsSummaryInfo>>() {}.getType(), callback,
                "newsId", newsId, "newsType", newsType, "parentId", parentId, "parentType", parentType);
    }

    public static RemoteCall loadAtlasDetails(String newsId, String newsType, String parentId, String parentType,
                                              String categoryIds, Callback<AtlasDetailsInfo> callback) {
        // Takes the same arguments as getNewsDetail but hits the atlas endpoint and parses
        // AtlasDetailsInfo.
        return RemoteCall.send("/api/remote/atlas/detail", null, AtlasDetailsInfo.class, callback, "newsId", newsId,
                "newsType", newsType, "parentId", parentId, "parentType", parentType, "categoryIds", categoryIds);
    }

    public static RemoteCall collect(NewsCollectReqInfo info, Callback<Boolean> callback) {
        // A non-null body makes this a JSON POST; the info object is serialized by Gson's field
        // names.
        return RemoteCall.send("/api/remote/collect/add", info, Boolean.class, callback);
    }

    public static RemoteCall cancelCollect(NewsCollectReqInfo info, Callback<Boolean> callback) {
        return RemoteCall.send("/api/remote/collect/cancel", info, Boolean.class, callback);
    }

    public static RemoteCall collectNews(NewsCollectReqInfo info, Callback<Boolean> callback) {
        // Forwards to collect, so both names hit the same endpoint.
        return collect(info, callback);
    }

    public static RemoteCall cancelCollectNews(NewsCollectReqInfo info, Callback<Boolean> callback) {
        // Forwards to cancelCollect.
        return cancelCollect(info, callback);
    }

    /**
     * Reports a share; a signed-in user earns the share task's credit, which the result tells.
     */
    public static RemoteCall share(NewsShareReqInfo info, Callback<CreditResult> callback) {
        // The POST body is the NewsShareReqInfo serialized as JSON.
        return RemoteCall.send("/api/remote/news/share", info, CreditResult.class, callback);
    }

    public static RemoteCall reportShare(NewsShareReqInfo info, Callback<CreditResult> callback) {
        // Forwards to share.
        return share(info, callback);
    }

    /**
     * Reports a news item; false when this user has reported it before.
     */
    public static RemoteCall submitAccuse(NewsAccuseInfo info, Callback<Boolean> callback) {
        return RemoteCall.send("/api/remote/news/accuse", info, Boolean.class, callback);
    }

    // ---------------------------------------------------------------- comments

    /**
     * A page of a news item's comments, newest first, after the cursor (createTime) and commentId
     * of the last one loaded; attached is {"totalCount": "<n>"}.
     */
    public static RemoteCall request(CommentParam param, Callback<List<CommentItem>> callback) {
        // Null fields, such as commentId and cursor on the first page, drop out of the query, and
        // the server then starts from the newest comment.
        return RemoteCall.send("/api/remote/comment/list", null, new TypeToken<List<CommentItem>>() {}.getType(), callback,
                "messageId", param.messageId, "messageType", param.messageType, "commentId", param.commentId,
                "cursor", param.cursor, "count", param.count, "engine", param.engine);
    }

    /**
     * Posts a comment of the signed-in user; attached is {"commentId", "createTime"}.
     */
    public static RemoteCall request(CommentInfo info, Callback<Boolean> callback) {
        // Success depends on the envelope's code; the Boolean data may still be false.
        return RemoteCall.send("/api/remote/comment/send", info, Boolean.class, callback);
    }

    /**
     * Deletes one of the signed-in user's comments.
     */
    public static RemoteCall request(CommentDelete info, Callback<Boolean> callback) {
        // Takes a CommentDelete, which selects this overload over the two above at compile time.
        return RemoteCall.send("/api/remote/comment/delete", info, Boolean.class, callback);
    }

    public static RemoteCall loadComments(CommentParam param, Callback<List<CommentItem>> callback) {
        // Forwards to the CommentParam overload of request.
        return request(param, callback);
    }

    public static RemoteCall sendComment(CommentInfo info, Callback<Boolean> callback) {
        // Forwards to the CommentInfo overload of request.
        return request(info, callback);
    }

    // ---------------------------------------------------------------- credit

    /**
     * The credit tasks by group (BT001 to BT004), each with the signed-in user's count.
     */
    public static RemoteCall fetchCreditPolicy(Callback<CreditPolicy> callback) {
        // A GET with no query arguments; userId and deviceId are still added by send.
        return RemoteCall.send("/api/remote/credit/policy", null, CreditPolicy.class, callback);
    }

    /**
     * The signed-in user's credit; fails with ErrorCode.ERROR_CREDIT_LOCKED when it is locked.
     */
    public static RemoteCall fetchCreditInfo(Callback<CreditInfo> callback) {
        // The locked case arrives through onFailure with that error code, not as data.
        return RemoteCall.send("/api/remote/credit/info", null, CreditInfo.class, callback);
    }

    /**
     * The credit mall's sign-in URL, leading on to url (empty for the mall's home), with the nonce
     * and time that its signature takes.
     */
    public static RemoteCall fetchMallUrl(String url, final UpdateCreditCallback callback) {
        // The Callback is adapted, so UpdateCreditCallback never sees the raw code except through
        // the two branches below.
        return RemoteCall.send("/api/remote/credit/mall", null, MallLogin.class, new Callback<MallLogin>() {
            @Override
            public void onSuccess(MallLogin data, Object attached) {
                // The three MallLogin fields are passed in order: url, noncestr, timestamp.
                callback.onMallUrlReceived(data.url, data.noncestr, data.timestamp);
            }

            @Override
            public void onFailure(int code, String message) {
                // Only 11005 is told apart; HTTP, timeout and other backend codes all go to
                // onOtherError with their message.
                if (code == ERROR_INSUFFICIENT_INFO) {
                    callback.onInsufficientInfo();
                } else {
                    callback.onOtherError(message);
                }
            }
        }, "url", url);
    }

    /**
     * Credits the signed-in user for binding an account: behavior "00" phone, "02" WeChat, "01" QQ,
     * "03" Weibo; the info tells the credit earned.
     */
    public static RemoteCall bindCredit(String behavior, String nickname, String iconUrl, String openId,
                                        final CreditAddedCallback callback) {
        // BindInfo is serialized as a JSON object with the keys behavior, nickname, iconUrl and
        // openId.
        return RemoteCall.send("/api/remote/credit/bind", new BindInfo(behavior, nickname, iconUrl, openId), String.class,
                new Callback<String>() {
                    @Override
                    public void onSuccess(String info, Object attached) {
                        callback.onCreditAdded(info);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Same mapping as fetchMallUrl: the guest code goes to onInsufficientInfo,
                        // everything else to onOtherError.
                        if (code == ERROR_INSUFFICIENT_INFO) {
                            callback.onInsufficientInfo();
                        } else {
                            callback.onOtherError(message);
                        }
                    }
                });
    }

    // ---------------------------------------------------------------- user centre

    /**
     * True while an event is running.
     */
    public static RemoteCall fetchEventHint(Callback<Boolean> callback) {
        // A GET with no query arguments; the answer is the Boolean data.
        return RemoteCall.send("/api/remote/event/hint", null, Boolean.class, callback);
    }

    /**
     * All events, the latest start first, with status true for those running; attached is the
     * server's time.
     */
    public static RemoteCall fetchEvents(Callback<EventItem[]> callback) {
        // An array class works as the Type directly, with no TypeToken needed.
        return RemoteCall.send("/api/remote/event/list", null, EventItem[].class, callback);
    }

    public static RemoteCall fetchUserInfo(String userId, Callback<UserInfo> callback) {
        // The query key is "uId"; send still adds the current user as "userId" beside it.
        return RemoteCall.send("/api/remote/user/info", null, UserInfo.class, callback, "uId", userId);
    }

    /**
     * Where to upload an image into the bucket: ImageToken.url takes a multipart "file" part, after
     * which the image is at ImageToken.relative on the server.
     */
    public static RemoteCall uploadImage(String bucket, Callback<ImageToken> callback) {
        // Only fetches the upload target; the upload itself is a separate request.
        return RemoteCall.send("/api/remote/image/token", null, ImageToken.class, callback, "bucket", bucket);
    }

    /**
     * Gson fills these fields by name, so they must match the reply's JSON keys exactly.
     */
    private static class MallLogin {
        String url, noncestr, timestamp;
    }

    private static class BindInfo {
        /**
         * The field names become the JSON keys of the bind request.
         */
        final String behavior, nickname, iconUrl, openId;

        BindInfo(String behavior, String nickname, String iconUrl, String openId) {
            this.behavior = behavior;
            this.nickname = nickname;
            this.iconUrl = iconUrl;
            this.openId = openId;
        }
    }
}
