/*
 * Names each server endpoint and turns its arguments into query parameters or a JSON body. Most
 * methods go through ApiRequest.get or post with a reply class; getSplashInfo uses send with a
 * generic type and a mapper, and uploads build a multipart body. Results therefore follow
 * ApiRequest's rules: the callback fires at most once on the main thread with data and an
 * HttpError. For GET, null values are dropped and others turned into strings; for POST, the map is
 * serialized by Gson, so booleans and numbers stay JSON literals. Every call returns its
 * Disposable.
 */
package com.teldalin.dream.network;

import com.google.gson.reflect.TypeToken;
import com.teldalin.dream.network.model.Messages;
import com.teldalin.dream.network.model.ad.request.AdImpModel;
import com.teldalin.dream.network.model.ad.request.BidRequest;
import com.teldalin.dream.network.model.ad.response.BidResponse;
import com.teldalin.dream.network.model.app.SplashInfo;
import com.teldalin.dream.network.model.comment.CommentItemInfo;
import com.teldalin.dream.network.model.comment.CommentParam;
import com.teldalin.dream.network.model.user.PartnerLoginInfo;
import com.teldalin.dream.network.model.user.UserInfo;

import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : 服务器接口。每个请求返回可取消的Disposable，结果在主线程交给回调（可为空）
 * </pre>
 */
public class NetworkApi {

    /**
     * Arguments come in key/value pairs, and keys must be Strings. An odd count throws
     * ArrayIndexOutOfBoundsException and a repeated key keeps its last value; for example
     * params("a", 1, "b", null) gives {a=1, b=null}.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * 应用配置：隐私协议版本
     */
    public static Disposable getAppConfig(String appVersion, ResultCallback<Messages.PRIVACY_VERSION> callback) {
        // The app version goes in the "version" query parameter.
        return ApiRequest.get("/api/app/config", params("version", appVersion), Messages.PRIVACY_VERSION.class, callback);
    }

    /**
     * 开屏广告，交付应答中的data
     */
    public static Disposable getSplashInfo(ResultCallback<SplashInfo> callback) {
        // A Class cannot carry generic arguments, so the parameterized Type lets Gson build data
        // as a SplashInfo. The mapper then unwraps data, which can be null together with SUCCESS.
        return ApiRequest.send(ApiRequest.newRequest("/api/app/splash", null).build(),
                TypeToken.getParameterized(Messages.RespInfo.class, SplashInfo.class, Object.class).getType(),
                (Messages.RespInfo<SplashInfo, Object> reply) -> reply.data, callback);
    }

    /**
     * 向广告服务器竞价请求广告位slot
     */
    public static Disposable requestBid(String slot, ResultCallback<BidResponse> callback) {
        // Only tagid of a single impression is set; every other BidRequest field keeps its
        // default.
        BidRequest request = new BidRequest();
        AdImpModel imp = new AdImpModel();
        imp.tagid = slot;
        request.imp = Collections.singletonList(imp);
        // The request object is serialized as the JSON body.
        return ApiRequest.post("/api/ad/bid", request, BidResponse.class, callback);
    }

    /**
     * 置灰开关
     */
    public static Disposable getGreyModeSwitch(ResultCallback<Messages.BOOL_OBJ> callback) {
        return ApiRequest.get("/api/app/grey", null, Messages.BOOL_OBJ.class, callback);
    }

    /**
     * 新版本信息，没有比7.2.8更新的版本时code为11028
     */
    public static Disposable getVersionInfo(ResultCallback<Messages.VERSION_INFO> callback) {
        // The version sent is always the fixed string, not the running app's version.
        return ApiRequest.get("/api/app/version", params("version", "7.2.8"), Messages.VERSION_INFO.class, callback);
    }

    /**
     * 收藏索引，每项为"类型_id"
     */
    public static Disposable getCollectIndex(ResultCallback<Messages.STRS_OBJ> callback) {
        return ApiRequest.get("/api/collect/index", null, Messages.STRS_OBJ.class, callback);
    }

    /**
     * 收藏列表，按收藏时间倒序；lastTimestamp为上一页最后一项的createTime，首页为-1
     */
    public static Disposable getCollectList(long lastTimestamp, ResultCallback<Messages.COLLECT_LIST> callback) {
        // Sent as the "timestamp" query parameter; the first page sends "-1".
        return ApiRequest.get("/api/collect/list", params("timestamp", lastTimestamp), Messages.COLLECT_LIST.class, callback);
    }

    /**
     * 收藏或取消收藏
     */
    public static Disposable toggleCollect(String newsId, String newsType, String layoutType, boolean collect,
                                           ResultCallback<Messages.BOOL_OBJ> callback) {
        // collect is a boolean in the JSON body, not a string.
        return ApiRequest.post("/api/collect/toggle", params("newsId", newsId, "newsType", newsType,
                "layoutType", layoutType, "collect", collect), Messages.BOOL_OBJ.class, callback);
    }

    public static Disposable submitFeedback(String content, String contact, ResultCallback<Messages.BOOL_OBJ> callback) {
        return ApiRequest.post("/api/feedback", params("content", content, "contact", contact),
                Messages.BOOL_OBJ.class, callback);
    }

    /**
     * 举报新闻，data为false表示已经举报过
     */
    public static Disposable reportNews(String newsId, String reason, int reasonId, ResultCallback<Messages.BOOL_OBJ> callback) {
        // reasonId goes into the JSON as a number next to the reason text.
        return ApiRequest.post("/api/news/report", params("newsId", newsId, "reason", reason, "reasonId", reasonId),
                Messages.BOOL_OBJ.class, callback);
    }

    /**
     * 新闻详情，新闻已删除时code为11027
     */
    public static Disposable getNewsDetail(String newsId, String newsType, ResultCallback<Messages.NEWS_DETAILS> callback) {
        return ApiRequest.get("/api/news/detail", params("newsId", newsId, "newsType", newsType),
                Messages.NEWS_DETAILS.class, callback);
    }

    /**
     * 新闻的评论：最新（rangeType 1，按commentId与时间游标pageIndex翻页）或热门（rangeType 3，按页码）
     */
    public static Disposable getCommentList(CommentParam param, ResultCallback<Messages.COMMENTS> callback) {
        // Shares commentParams with getCommentReplies. Fields that are null are left out of the
        // query, so one CommentParam shape serves both endpoints.
        return ApiRequest.get("/api/comment/list", commentParams(param), Messages.COMMENTS.class, callback);
    }

    /**
     * 一条评论的回复，param.commentId为被回复的评论，pageIndex为页码
     */
    public static Disposable getCommentReplies(CommentParam param, ResultCallback<Messages.COMMENTS> callback) {
        return ApiRequest.get("/api/comment/replies", commentParams(param), Messages.COMMENTS.class, callback);
    }

    /**
     * Copies all nine CommentParam fields. Null ones are dropped later by newRequest, and the rest
     * are sent via String.valueOf.
     */
    private static Map<String, Object> commentParams(CommentParam param) {
        return params("messageId", param.messageId, "messageType", param.messageType, "commentId", param.commentId,
                "pageIndex", param.pageIndex, "pageSize", param.pageSize, "minScore", param.minScore,
                "rangeType", param.rangeType, "engine", param.engine, "level", param.level);
    }

    /**
     * 发表评论或回复，attached带回commentId、createTime与portrait
     */
    public static Disposable postComment(String newsId, String newsType, CommentItemInfo comment,
                                         ResultCallback<Messages.BOOL_OBJ> callback) {
        // comment is nested as a JSON object under the "comment" key.
        return ApiRequest.post("/api/comment/post", params("newsId", newsId, "newsType", newsType, "comment", comment),
                Messages.BOOL_OBJ.class, callback);
    }

    /**
     * 上传评论的图片（multipart的image字段），data.url为图片地址
     */
    public static Disposable uploadCommentImage(String filePath, ResultCallback<Messages.IMAGE_TOKEN> callback) {
        // The multipart field is named "image".
        return upload("/api/comment/image", "image", filePath, Messages.IMAGE_TOKEN.class, callback);
    }

    public static Disposable likeComment(String itemId, String itemType, String commentId, ResultCallback<Messages.BOOL_OBJ> callback) {
        // Sends itemId and itemType, unlike CommentApi.likeComment, which sends appId and
        // userToken to the same path.
        return ApiRequest.post("/api/comment/like", params("itemId", itemId, "itemType", itemType, "commentId", commentId),
                Messages.BOOL_OBJ.class, callback);
    }

    public static Disposable deleteComment(String itemId, String itemType, String commentId, ResultCallback<Messages.BOOL_OBJ> callback) {
        // Same body shape as likeComment, on the delete path.
        return ApiRequest.post("/api/comment/delete", params("itemId", itemId, "itemType", itemType, "commentId", commentId),
                Messages.BOOL_OBJ.class, callback);
    }

    /**
     * 频道列表，type为news（新闻页）、young（未成年模式）或video（视频页）
     */
    public static Disposable getChannelList(String type, ResultCallback<Messages.CHANNEL_LIST> callback) {
        // type is passed through unchecked.
        return ApiRequest.get("/api/news/channels", params("type", type), Messages.CHANNEL_LIST.class, callback);
    }

    /**
     * 视频频道的新闻
     */
    public static Disposable loadChannelNews(String channelId, ResultCallback<Messages.NEWS_LIST> callback) {
        return ApiRequest.get("/api/news/channel", params("channelId", channelId), Messages.NEWS_LIST.class, callback);
    }

    /**
     * 精选：focusTimestamp、focusVersion为上次应答attached中的值（首次为-1），page从1开始
     */
    public static Disposable getFineNewsList(long focusTimestamp, int page, long focusVersion,
                                             ResultCallback<Messages.NEWS_FINE_LIST> callback) {
        // focusTimestamp goes out as "timestamp"; page and focusVersion keep their names.
        return ApiRequest.get("/api/news/fine", params("timestamp", focusTimestamp, "page", page,
                "focusVersion", focusVersion), Messages.NEWS_FINE_LIST.class, callback);
    }

    /**
     * 热点
     */
    public static Disposable getNewsList(ResultCallback<Messages.NEWS_LIST> callback) {
        return ApiRequest.get("/api/news/hot", null, Messages.NEWS_LIST.class, callback);
    }

    /**
     * 新闻频道的推荐，young为未成年模式
     */
    public static Disposable getChannelNewsList(String channelId, boolean young, ResultCallback<Messages.NEWS_LIST> callback) {
        // young is sent as the query string "true" or "false".
        return ApiRequest.get("/api/news/recommend", params("channelId", channelId, "young", young),
                Messages.NEWS_LIST.class, callback);
    }

    public static Disposable getRelevantVideos(String videoId, String labelId, ResultCallback<Messages.NEWS_FINE_LIST> callback) {
        // Related videos come back in the same reply type as the fine list.
        return ApiRequest.get("/api/video/related", params("videoId", videoId, "labelId", labelId),
                Messages.NEWS_FINE_LIST.class, callback);
    }

    public static Disposable getVideoDetail(String videoId, ResultCallback<Messages.VIDEO_DETAILS> callback) {
        // Only videoId is sent, plus the user and device ids.
        return ApiRequest.get("/api/video/detail", params("videoId", videoId), Messages.VIDEO_DETAILS.class, callback);
    }

    /**
     * 手机号密码登录
     */
    public static Disposable login(String mobile, String password, ResultCallback<Messages.USER_INFO> callback) {
        // The password travels in the JSON body, not in the query string.
        return ApiRequest.post("/api/user/login", params("mobile", mobile, "password", password),
                Messages.USER_INFO.class, callback);
    }

    /**
     * 第三方账号登录，首次登录时建立用户
     */
    public static Disposable partnerLogin(PartnerLoginInfo info, ResultCallback<Messages.USER_INFO> callback) {
        // The whole PartnerLoginInfo object is serialized as the body.
        return ApiRequest.post("/api/user/partnerLogin", info, Messages.USER_INFO.class, callback);
    }

    /**
     * 给手机发验证码，type为RegisterActivity的注册类型（注册、找回密码、绑定手机）
     */
    public static Disposable getVerifyCode(String mobile, int type, ResultCallback<Messages.BOOL_OBJ> callback) {
        // type is sent as a JSON number.
        return ApiRequest.post("/api/user/verifyCode", params("mobile", mobile, "type", type),
                Messages.BOOL_OBJ.class, callback);
    }

    public static Disposable register(String mobile, String verifyCode, String password,
                                      ResultCallback<Messages.USER_INFO> callback) {
        // verifyCode is sent under the key "code".
        return ApiRequest.post("/api/user/register", params("mobile", mobile, "code", verifyCode, "password", password),
                Messages.USER_INFO.class, callback);
    }

    public static Disposable resetPassword(String mobile, String verifyCode, String password,
                                           ResultCallback<Messages.USER_INFO> callback) {
        // Same body as register, on a different path.
        return ApiRequest.post("/api/user/resetPassword", params("mobile", mobile, "code", verifyCode, "password", password),
                Messages.USER_INFO.class, callback);
    }

    /**
     * 当前用户绑定手机号，应答为更新后的用户
     */
    public static Disposable bindPhone(String mobile, String verifyCode, ResultCallback<Messages.USER_INFO> callback) {
        // verifyCode is again sent as "code".
        return ApiRequest.post("/api/user/bindMobile", params("mobile", mobile, "code", verifyCode),
                Messages.USER_INFO.class, callback);
    }

    /**
     * 修改昵称、性别、年龄段与职业，新昵称审核前放在defaultNickName
     */
    public static Disposable updateUserInfo(UserInfo user, ResultCallback<Messages.USER_INFO> callback) {
        // sex is sent as its String.valueOf form, so the JSON holds a string. The other three
        // fields keep their own types.
        return ApiRequest.post("/api/user/update", params("nickName", user.nickName, "sex", String.valueOf(user.sex),
                "ageGroup", user.ageGroup, "profession", user.profession), Messages.USER_INFO.class, callback);
    }

    /**
     * 上传头像图片，审核前放在应答用户的defaultPortrait
     */
    public static Disposable uploadAvatar(String filePath, ResultCallback<Messages.USER_INFO> callback) {
        return upload("/api/user/avatar", "avatar", filePath, Messages.USER_INFO.class, callback);
    }

    /**
     * 以multipart的part字段上传图片文件
     */
    private static <T> Disposable upload(String path, String part, String filePath, Class<T> type, ResultCallback<T> callback) {
        // The file is read only when OkHttp writes the body on the io thread. A missing file then
        // fails there as an IOException, which becomes NETWORK_ERROR.
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(part, file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        // The Class is passed as the Type, and the identity mapper delivers the parsed reply.
        return ApiRequest.<T, T>send(ApiRequest.newRequest(path, null).post(body).build(), type, reply -> reply, callback);
    }
}
