/*
 * Answers the app's /api/ requests from an in-memory ServerState, doing no more than the code here
 * shows. The constructor fills one handler map for GET and one for POST, keyed by exact path, and
 * OldApi adds its own routes to the same maps. handle picks the map by HTTP method and sends plain
 * text 405 when the path is only in the other map, or 404 when it is in neither. The body is read
 * before the lock is taken. Each handler then runs while holding the lock on state. Its Reply is
 * sent as-is when raw is set; otherwise it is wrapped in the code/message/data/attached envelope,
 * stamped with the start and end times.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.server.ServerState.Collect;
import stub.server.ServerState.Comment;
import stub.server.ServerState.Focus;
import stub.server.ServerState.FocusPicture;
import stub.server.ServerState.Item;
import stub.server.ServerState.Splash;
import stub.server.ServerState.User;
import stub.server.ServerState.Version;
import stub.server.StubServer.Call;

import static stub.server.StubServer.obj;

/**
 * <pre>
 *     desc   : 应用后台的替身（stand-in for the app's backend）：/api/下的接口。
 *              路径、参数与请求体照app的NetworkApi；答复是信封 {code, message, data, attached,
 *              requestStartTime, requestEndTime}，每个答复都由状态与请求算出
 * </pre>
 */
class Api {

    static final int OK = 10000;
    static final int WRONG_PASSWORD = 11001, WRONG_CODE = 11002, MOBILE_TAKEN = 11003, NO_SUCH_MOBILE = 11004,
            NOT_LOGGED_IN = 11005, BAD_PARAMS = 11006, BAD_MOBILE = 11007, BAD_PASSWORD = 11008;
    static final int NEWS_REMOVED = 11027, NO_NEWER_VERSION = 11028, COMMENTS_CLOSED = 11029,
            NO_SUCH_COMMENT = 11030, NOT_THE_AUTHOR = 11031;

    /** 没有分页参数的列表每次给的条数、分页列表每页的默认条数 */
    static final int BATCH_SIZE = 6, PAGE_SIZE = 10;

    interface Handler {
        Reply handle(Call call) throws IOException;
    }

    /** 一个答复：信封的各部分；raw不为空时原样输出（不加信封） */
    static final class Reply {
        int code = OK;
        String message = "成功";
        Object data, attached, raw;

        static Reply ok(Object data) {
            Reply reply = new Reply();
            reply.data = data;
            return reply;
        }

        static Reply error(int code, String message, Object data) {
            Reply reply = ok(data);
            reply.code = code;
            reply.message = message;
            return reply;
        }

        Reply attached(Object attached) {
            this.attached = attached;
            return this;
        }
    }

    private final ServerState state;
    private final Map<String, Handler> gets = new HashMap<>(), posts = new HashMap<>();

    Api(ServerState state) throws IOException {
        this.state = state;
        gets.put("/api/app/config", this::appConfig);
        gets.put("/api/app/splash", this::splash);
        gets.put("/api/app/grey", call -> Reply.ok(state.isGreyMode()));
        gets.put("/api/app/version", this::version);
        gets.put("/api/collect/index", this::collectIndex);
        gets.put("/api/collect/list", this::collectList);
        gets.put("/api/news/detail", this::newsDetail);
        gets.put("/api/news/channel", this::videoChannel);
        gets.put("/api/news/channels", call -> Reply.ok(state.channels(call.q("type"))));
        gets.put("/api/news/fine", this::fineList);
        gets.put("/api/news/hot", this::hotList);
        gets.put("/api/news/recommend", this::recommend);
        gets.put("/api/comment/list", this::commentList);
        gets.put("/api/comment/replies", this::replyList);
        gets.put("/api/video/detail", this::videoDetail);
        gets.put("/api/video/related", this::relatedVideos);
        posts.put("/api/ad/bid", this::bid);
        posts.put("/api/collect/toggle", this::toggleCollect);
        posts.put("/api/feedback", this::feedback);
        posts.put("/api/news/report", this::report);
        posts.put("/api/comment/post", this::postComment);
        posts.put("/api/comment/like", this::likeComment);
        posts.put("/api/comment/delete", this::deleteComment);
        posts.put("/api/comment/image", this::uploadCommentImage);
        posts.put("/api/user/login", this::login);
        posts.put("/api/user/partnerLogin", this::partnerLogin);
        posts.put("/api/user/verifyCode", this::verifyCode);
        posts.put("/api/user/register", this::register);
        posts.put("/api/user/resetPassword", this::resetPassword);
        posts.put("/api/user/bindMobile", this::bindMobile);
        posts.put("/api/user/update", this::updateUser);
        posts.put("/api/user/avatar", this::uploadAvatar);
        new OldApi(state).register(gets, posts);
    }

    void handle(Call call) throws IOException {
        long start = System.currentTimeMillis();
        Handler handler = ("POST".equals(call.method) ? posts : gets).get(call.path);
        if (handler == null) {
            boolean known = gets.containsKey(call.path) || posts.containsKey(call.path);
            call.sendText(known ? 405 : 404, known ? "method not allowed" : "no such api: " + call.path);
            return;
        }
        call.body();
        Reply reply;
        // 一次只处理一个请求，读写状态不会交错
        synchronized (state) {
            reply = handler.handle(call);
        }
        if (reply.raw != null) {
            call.sendJson(reply.raw);
        } else {
            call.sendJson(obj("code", reply.code, "message", reply.message, "data", reply.data, "attached", reply.attached,
                    "requestStartTime", start, "requestEndTime", System.currentTimeMillis()));
        }
    }

    // ---------------------------------------------------------------- 应用

    private Reply appConfig(Call call) {
        return Reply.ok(obj("privacyVersion", obj("lastestUp", state.getPrivacyVersion())));
    }

    private Reply splash(Call call) {
        Splash splash = state.splash();
        if (splash == null) {
            return Reply.ok(null);
        }
        return Reply.ok(obj("imgUrl", splash.color == null ? null : Pages.imageUrl(call.base, "splash", splash.color, splash.width, splash.height),
                "duration", splash.duration, "imgLink", absolute(call, splash.link),
                "startTime", splash.startTime, "endTime", splash.endTime));
    }

    /** 请求的版本不比最新版本旧时答11028 */
    private Reply version(Call call) {
        Version latest = state.latestVersion();
        String requested = call.q("version") == null ? "0" : call.q("version");
        if (latest == null || ServerState.compareVersions(latest.number, requested) <= 0) {
            return Reply.error(NO_NEWER_VERSION, "已是最新版本", null);
        }
        return Reply.ok(obj("id", latest.id, "number", latest.number, "force", latest.force, "info", latest.info,
                "downLink", absolute(call, latest.downLink), "platformId", latest.platformId, "platformName", latest.platformName,
                "deviceTypeId", latest.deviceTypeId, "osTypeId", latest.osTypeId));
    }

    /** 广告竞价：广告服务器不在替身之内，这里只是个朴素的替身，总是答“不出价”（seatbid为空） */
    private Reply bid(Call call) throws IOException {
        JsonObject request = call.json();
        Reply reply = new Reply();
        reply.raw = obj("id", str(request, "id"), "bidid", "", "code", "204", "seatbid", Collections.emptyList());
        return reply;
    }

    // ---------------------------------------------------------------- 新闻与视频

    /** 视频页的频道：按客户端的游标一批批给 */
    private Reply videoChannel(Call call) {
        String channelId = call.q("channelId");
        List<Item> batch = state.nextBatch(call.client() + "|channel|" + channelId,
                state.channelItems(channelId, false, false), BATCH_SIZE);
        List<Object> data = new ArrayList<>();
        for (Item item : batch) {
            data.add(newsItem(call, item, true));
        }
        return Reply.ok(data);
    }

    /** 新闻页的频道推荐，young为未成年模式：只给适合未成年人的新闻 */
    private Reply recommend(Call call) {
        String channelId = call.q("channelId");
        boolean young = "true".equals(call.q("young"));
        List<Item> batch = state.nextBatch(call.client() + "|recommend|" + channelId,
                state.channelItems(channelId, false, young), BATCH_SIZE);
        List<Object> data = new ArrayList<>();
        for (Item item : batch) {
            data.add(newsItem(call, item, false));
        }
        return Reply.ok(data);
    }

    private Reply hotList(Call call) {
        List<Item> hot = state.hotItems();
        List<Item> batch = state.nextBatch(call.client() + "|hot", hot.subList(0, Math.min(30, hot.size())), BATCH_SIZE);
        List<Object> data = new ArrayList<>();
        for (Item item : batch) {
            data.add(newsItem(call, item, false));
        }
        return Reply.ok(data);
    }

    /**
     * 精选：按页码翻页。timestamp是上次答复的快照时间：第1页时没有更新的新闻则答空列表，
     * 后面的页只取快照时已有的新闻。焦点图的版本与请求的focusVersion不同时isHasUpdate为2
     */
    private Reply fineList(Call call) {
        long timestamp = call.qLong("timestamp", -1);
        long page = Math.max(1, call.qLong("page", 1));
        List<Item> fine = state.fineItems();
        long newest = fine.isEmpty() ? 0 : fine.get(0).publishTime;
        long snapshot = page > 1 && timestamp > 0 ? timestamp : newest;
        List<Object> data = new ArrayList<>();
        if (page > 1 || timestamp <= 0 || newest > timestamp) {
            List<Item> visible = new ArrayList<>();
            for (Item item : fine) {
                if (item.publishTime <= snapshot) {
                    visible.add(item);
                }
            }
            for (Item item : page(visible, (int) ((page - 1) * PAGE_SIZE), PAGE_SIZE)) {
                data.add(fineInfo(call, item, item.publishTime));
            }
        }
        Focus focus = state.focus();
        List<Object> pictures = new ArrayList<>();
        for (int i = 0; i < focus.pictures.size(); i++) {
            FocusPicture picture = focus.pictures.get(i);
            Item target = state.item(picture.messageId);
            if (picture.url == null && (target == null || target.removed)) {
                continue;
            }
            pictures.add(obj("picture", Pages.imageUrl(call.base, "focus_" + i, picture.color, 690, 388),
                    "title", picture.title, "targetType", picture.targetType, "targetURL", absolute(call, picture.url),
                    "targetMessageId", picture.messageId, "targetMessageType", picture.messageType));
        }
        Map<String, Object> turnsImage = obj("focusPictureInfoList", pictures,
                "isHasUpdate", call.qLong("focusVersion", -1) == focus.version ? 0 : 2, "lockStatus", focus.lockStatus);
        return Reply.ok(data).attached(obj("timestamp", snapshot, "focusVersion", String.valueOf(focus.version),
                "focusPictureGroupInfo", StubServer.GSON.toJson(turnsImage)));
    }

    /** 新闻详情；不存在或已删除时答11027 */
    private Reply newsDetail(Call call) {
        Item item = state.item(call.q("newsId"));
        if (item == null || item.removed) {
            return Reply.error(NEWS_REMOVED, item == null ? "新闻不存在" : "新闻已删除", null);
        }
        List<Object> images = images(call, item);
        List<Object> videos = new ArrayList<>();
        if (item.isVideo()) {
            videos.add(obj("cover", images.get(0)));
        }
        // pictureEnable：评论能否带一张图
        return Reply.ok(obj("title", item.title, "newsImageInfoList", item.isVideo() ? Collections.emptyList() : images,
                "newsVideoInfoList", videos, "pictureEnable", item.pictureEnable, "paraMap", obj("detailUrl", shareLink(call, item))));
    }

    /** 视频详情，data.id就是请求的id；不存在或已删除时data为空 */
    private Reply videoDetail(Call call) {
        Item item = state.item(call.q("videoId"));
        if (item == null || item.removed || !item.isVideo()) {
            return Reply.error(NEWS_REMOVED, "视频不存在或已删除", null);
        }
        return Reply.ok(obj("id", item.id, "title", item.title, "summary", item.summary, "duration", item.duration,
                "cover", Pages.imageUrl(call.base, item.id + "_0", item.images.get(0), 690, 388),
                "url", call.base + "/media/" + item.id + ".mp4", "shareLink", shareLink(call, item),
                "publishTime", item.publishTime, "source", item.origin, "labelId", item.labelId));
    }

    /** 同标签的视频（labelId为空时用这个视频自己的标签） */
    private Reply relatedVideos(Call call) {
        Item video = state.item(call.q("videoId"));
        String labelId = call.q("labelId") != null ? call.q("labelId") : video != null ? video.labelId : null;
        List<Object> data = new ArrayList<>();
        for (Item item : page(state.relatedVideos(call.q("videoId"), labelId), 0, PAGE_SIZE)) {
            data.add(fineInfo(call, item, item.publishTime));
        }
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- 收藏、反馈、举报

    private Reply collectIndex(Call call) {
        List<String> keys = new ArrayList<>();
        for (Collect collect : state.collects(call.client())) {
            keys.add(collect.key);
        }
        return Reply.ok(keys);
    }

    /** 收藏列表，新的在前；timestamp为上一页最后一项的createTime（收藏时间），首页为-1 */
    private Reply collectList(Call call) {
        long timestamp = call.qLong("timestamp", -1);
        List<Object> data = new ArrayList<>();
        for (Collect collect : state.collects(call.client())) {
            Item item = state.item(collect.newsId);
            if (data.size() < PAGE_SIZE && (timestamp <= 0 || collect.time < timestamp) && item != null && !item.removed) {
                data.add(obj("newsSummaryInfo", fineInfo(call, item, collect.time)));
            }
        }
        return Reply.ok(data);
    }

    private Reply toggleCollect(Call call) throws IOException {
        JsonObject body = call.json();
        Item item = state.item(str(body, "newsId"));
        if (item == null || item.removed) {
            return Reply.error(NEWS_REMOVED, "新闻不存在或已删除", false);
        }
        boolean collect = body.has("collect") && body.get("collect").getAsBoolean();
        state.setCollected(call.client(), item, collect);
        return Reply.ok(true);
    }

    private Reply feedback(Call call) throws IOException {
        JsonObject body = call.json();
        if (isEmpty(str(body, "content"))) {
            return Reply.error(BAD_PARAMS, "请填写反馈内容", false);
        }
        state.addFeedback(call.client(), str(body, "content"), str(body, "contact"));
        return Reply.ok(true);
    }

    /** 举报；同一用户再举报同一新闻时data为false */
    private Reply report(Call call) throws IOException {
        JsonObject body = call.json();
        Item item = state.item(str(body, "newsId"));
        if (item == null) {
            return Reply.error(NEWS_REMOVED, "新闻不存在", false);
        }
        boolean added = state.addReport(call.client(), item.id, str(body, "reason"),
                body.has("reasonId") ? body.get("reasonId").getAsInt() : 0);
        return added ? Reply.ok(true) : Reply.error(OK, "您已经举报过这条新闻", false);
    }

    // ---------------------------------------------------------------- 评论

    private Map<String, Object> commentMeta(Item item, int totalCount) {
        return obj("commentLevel", item == null ? "GENERAL" : item.commentLevel, "totalCount", String.valueOf(totalCount));
    }

    /**
     * 新闻的评论。rangeType 1：最新的在前，游标是上一页最后一条的commentId与createTime（pageIndex），
     * 首页为""与-1；rangeType 3：热门（赞数不少于minScore），按页码pageIndex翻页，给了上一页最后一条的
     * commentId时从它后面接着给。pageSize为0时每页10条
     */
    private Reply commentList(Call call) {
        String newsId = call.q("messageId");
        Item item = state.item(newsId);
        int size = (int) call.qLong("pageSize", 0);
        size = size <= 0 ? PAGE_SIZE : size;
        String after = call.q("commentId");
        long pageIndex = call.qLong("pageIndex", -1);
        List<Comment> list;
        int from = 0;
        if (call.qLong("rangeType", 1) == 3) {
            list = state.hotComments(newsId, call.qLong("minScore", 0));
            from = (int) Math.max(0, (Math.max(1, pageIndex) - 1) * size);
        } else {
            list = state.topComments(newsId);
            if (pageIndex > 0) {
                while (from < list.size() && list.get(from).createTime >= pageIndex) {
                    from++;
                }
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id.equals(after)) {
                from = i + 1;
            }
        }
        List<Object> data = new ArrayList<>();
        for (Comment comment : page(list, from, size)) {
            data.add(comment(call, comment, true));
        }
        return Reply.ok(data).attached(commentMeta(item, state.commentCount(newsId)));
    }

    /** 一条评论的回复，早的在前，按页码（从1开始）翻页 */
    private Reply replyList(Call call) {
        Comment parent = state.comment(call.q("commentId"));
        Item item = state.item(call.q("messageId"));
        List<Comment> replies = parent == null ? Collections.emptyList() : state.replies(parent.id);
        int size = (int) call.qLong("pageSize", 0);
        size = size <= 0 ? PAGE_SIZE : size;
        List<Object> data = new ArrayList<>();
        for (Comment reply : page(replies, (int) ((Math.max(1, call.qLong("pageIndex", 1)) - 1) * size), size)) {
            data.add(comment(call, reply, false));
        }
        return Reply.ok(data).attached(commentMeta(item, replies.size()));
    }

    /** 发表评论或回复（parentCommentInfo.commentId为所属的一级评论，replyCommentId为被回复的评论） */
    private Reply postComment(Call call) throws IOException {
        JsonObject body = call.json();
        User user = state.user(call.userId());
        if (user == null) {
            return Reply.error(NOT_LOGGED_IN, "请先登录", false);
        }
        Item item = state.item(str(body, "newsId"));
        if (item == null || item.removed) {
            return Reply.error(NEWS_REMOVED, "新闻不存在或已删除", false);
        }
        if ("FORBID".equals(item.commentLevel)) {
            return Reply.error(COMMENTS_CLOSED, "该新闻已关闭评论", false);
        }
        JsonObject sent = body.has("comment") && body.get("comment").isJsonObject() ? body.getAsJsonObject("comment") : new JsonObject();
        String content = str(sent, "content");
        List<Object> images = sent.has("imageInfoList") && sent.get("imageInfoList").isJsonArray()
                ? StubServer.GSON.fromJson(sent.get("imageInfoList"), new TypeToken<List<Object>>() {}.getType()) : null;
        if (isEmpty(content) && (images == null || images.isEmpty())) {
            return Reply.error(BAD_PARAMS, "评论内容不能为空", false);
        }
        String parentId = null, replyTo = null;
        JsonObject parentInfo = sent.has("parentCommentInfo") && sent.get("parentCommentInfo").isJsonObject()
                ? sent.getAsJsonObject("parentCommentInfo") : null;
        if (parentInfo != null) {
            Comment parent = state.comment(str(parentInfo, "commentId"));
            if (parent == null) {
                return Reply.error(NO_SUCH_COMMENT, "评论不存在或已删除", false);
            }
            parentId = parent.parentId != null ? parent.parentId : parent.id;
            Comment target = state.comment(str(parentInfo, "replyCommentId"));
            replyTo = target != null && !target.id.equals(parentId) ? target.id : null;
        }
        String contentType = str(sent, "commentContentType") != null ? str(sent, "commentContentType") : "WORD";
        Comment comment = state.addComment(item.id, user, content, contentType, images, parentId, replyTo);
        return Reply.ok(true).attached(obj("commentId", comment.id, "createTime", String.valueOf(comment.createTime),
                "portrait", portrait(call, user)));
    }

    /** 点赞，每个用户只算一次 */
    private Reply likeComment(Call call) throws IOException {
        Comment comment = state.comment(str(call.json(), "commentId"));
        if (comment == null) {
            return Reply.error(NO_SUCH_COMMENT, "评论不存在或已删除", false);
        }
        state.like(comment, call.client());
        return Reply.ok(true).attached(obj("totalLikeCount", state.likeCount(comment), "likeStatus", 1));
    }

    /** 只能删除自己的评论 */
    private Reply deleteComment(Call call) throws IOException {
        Comment comment = state.comment(str(call.json(), "commentId"));
        if (comment == null) {
            return Reply.error(NO_SUCH_COMMENT, "评论不存在或已删除", false);
        }
        if (!comment.userId.equals(call.userId())) {
            return Reply.error(NOT_THE_AUTHOR, "只能删除自己的评论", false);
        }
        state.deleteComment(comment);
        return Reply.ok(true);
    }

    /** 评论的图片（multipart的image字段），答复图片的地址 */
    private Reply uploadCommentImage(Call call) throws IOException {
        if (state.user(call.userId()) == null) {
            return Reply.error(NOT_LOGGED_IN, "请先登录", null);
        }
        ServerState.Upload image = Multipart.part(call.body(), call.header("Content-Type"), "image");
        if (image == null || image.bytes.length == 0) {
            return Reply.error(BAD_PARAMS, "没有收到图片", null);
        }
        String path = "/comment/" + state.newId("i") + ".jpg";
        state.putUpload(path, image);
        return Reply.ok(obj("url", call.base + path, "relative", path));
    }

    // ---------------------------------------------------------------- 用户

    private Reply login(Call call) throws IOException {
        JsonObject body = call.json();
        User user = state.userByMobile(str(body, "mobile"));
        if (user == null) {
            return Reply.error(NO_SUCH_MOBILE, "该手机号未注册", null);
        }
        if (user.password == null || !user.password.equals(str(body, "password"))) {
            return Reply.error(WRONG_PASSWORD, "手机号或密码错误", null);
        }
        state.issueCredential(user);
        return Reply.ok(userInfo(call, user));
    }

    /** 第三方登录（partnerTypeId 01 QQ、02 微信、03 微博），第一次登录时建立用户 */
    private Reply partnerLogin(Call call) throws IOException {
        JsonObject body = call.json();
        String type = str(body, "partnerTypeId");
        String userType = "01".equals(type) ? "QQ" : "02".equals(type) ? "WEIXIN" : "03".equals(type) ? "WEIBO" : null;
        String partnerUId = str(body, "partnerUId") != null ? str(body, "partnerUId") : str(body, "openId");
        if (userType == null || isEmpty(partnerUId)) {
            return Reply.error(BAD_PARAMS, "不支持的登录方式", null);
        }
        User user = state.userByPartner(userType + ":" + partnerUId);
        if (user == null) {
            user = state.newUser(userType);
            user.partnerKey = userType + ":" + partnerUId;
            user.nickName = isEmpty(str(body, "nickName")) ? "用户" + user.uId.substring(1) : str(body, "nickName");
            user.portrait = isEmpty(str(body, "portrait")) ? null : str(body, "portrait");
        }
        state.issueCredential(user);
        return Reply.ok(userInfo(call, user));
    }

    /** 给手机发验证码：注册时手机号不能已注册，找回密码时必须已注册，绑定时不能已被别人绑定 */
    private Reply verifyCode(Call call) throws IOException {
        JsonObject body = call.json();
        String mobile = str(body, "mobile");
        int type = body.has("type") ? body.get("type").getAsInt() : ServerState.CODE_REGISTER;
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return Reply.error(BAD_MOBILE, "请输入有效的手机号", false);
        }
        User owner = state.userByMobile(mobile);
        if (type == ServerState.CODE_REGISTER && owner != null) {
            return Reply.error(MOBILE_TAKEN, "该手机号已注册", false);
        }
        if (type == ServerState.CODE_RESET_PASSWORD && owner == null) {
            return Reply.error(NO_SUCH_MOBILE, "该手机号未注册", false);
        }
        if (type == ServerState.CODE_BIND_MOBILE) {
            User user = state.user(call.userId());
            if (user == null) {
                return Reply.error(NOT_LOGGED_IN, "请先登录", false);
            }
            if (owner != null && owner != user) {
                return Reply.error(MOBILE_TAKEN, "该手机号已绑定其他账号", false);
            }
        }
        state.sendCode(mobile, type);
        return Reply.ok(true);
    }

    private Reply register(Call call) throws IOException {
        JsonObject body = call.json();
        String mobile = str(body, "mobile"), password = str(body, "password");
        if (state.userByMobile(mobile) != null) {
            return Reply.error(MOBILE_TAKEN, "该手机号已注册", null);
        }
        if (password == null || !password.matches("[0-9A-Za-z]{6,12}")) {
            return Reply.error(BAD_PASSWORD, "密码为6-12位英文或数字", null);
        }
        if (mobile == null || !state.checkCode(mobile, ServerState.CODE_REGISTER, str(body, "code"))) {
            return Reply.error(WRONG_CODE, "验证码错误或已过期", null);
        }
        User user = state.newUser("MOBILE");
        user.mobile = mobile;
        user.password = password;
        user.nickName = "用户" + mobile.substring(7);
        state.issueCredential(user);
        return Reply.ok(userInfo(call, user));
    }

    private Reply resetPassword(Call call) throws IOException {
        JsonObject body = call.json();
        String mobile = str(body, "mobile"), password = str(body, "password");
        User user = state.userByMobile(mobile);
        if (user == null) {
            return Reply.error(NO_SUCH_MOBILE, "该手机号未注册", null);
        }
        if (password == null || !password.matches("[0-9A-Za-z]{6,12}")) {
            return Reply.error(BAD_PASSWORD, "密码为6-12位英文或数字", null);
        }
        if (!state.checkCode(mobile, ServerState.CODE_RESET_PASSWORD, str(body, "code"))) {
            return Reply.error(WRONG_CODE, "验证码错误或已过期", null);
        }
        user.password = password;
        state.issueCredential(user);
        return Reply.ok(userInfo(call, user));
    }

    /** 当前用户（userId）绑定手机号 */
    private Reply bindMobile(Call call) throws IOException {
        JsonObject body = call.json();
        String mobile = str(body, "mobile");
        User user = state.user(call.userId());
        if (user == null) {
            return Reply.error(NOT_LOGGED_IN, "请先登录", null);
        }
        User owner = state.userByMobile(mobile);
        if (owner != null && owner != user) {
            return Reply.error(MOBILE_TAKEN, "该手机号已绑定其他账号", null);
        }
        if (mobile == null || !state.checkCode(mobile, ServerState.CODE_BIND_MOBILE, str(body, "code"))) {
            return Reply.error(WRONG_CODE, "验证码错误或已过期", null);
        }
        user.mobile = mobile;
        return Reply.ok(userInfo(call, user));
    }

    /** 修改资料：新昵称审核前放在defaultNickName，nickName不变 */
    private Reply updateUser(Call call) throws IOException {
        JsonObject body = call.json();
        User user = state.user(call.userId());
        if (user == null) {
            return Reply.error(NOT_LOGGED_IN, "请先登录", null);
        }
        String nickName = str(body, "nickName"), sex = str(body, "sex");
        if (!isEmpty(nickName)) {
            user.pendingNickName = nickName.equals(user.nickName) ? null : nickName;
        }
        if ("M".equals(sex) || "F".equals(sex) || "U".equals(sex)) {
            user.sex = sex;
        }
        if (str(body, "ageGroup") != null) {
            user.ageGroup = str(body, "ageGroup");
        }
        if (str(body, "profession") != null) {
            user.profession = str(body, "profession");
        }
        return Reply.ok(userInfo(call, user));
    }

    /** 上传头像（multipart的avatar字段），审核前放在defaultPortrait */
    private Reply uploadAvatar(Call call) throws IOException {
        User user = state.user(call.userId());
        if (user == null) {
            return Reply.error(NOT_LOGGED_IN, "请先登录", null);
        }
        ServerState.Upload avatar = Multipart.part(call.body(), call.header("Content-Type"), "avatar");
        if (avatar == null || avatar.bytes.length == 0) {
            return Reply.error(BAD_PARAMS, "没有收到头像图片", null);
        }
        String ext = avatar.contentType != null && avatar.contentType.contains("png") ? ".png" : ".jpg";
        String path = "/avatar/" + user.uId + "/" + state.newId("a") + ext;
        state.putUpload(path, avatar);
        user.pendingPortrait = path;
        return Reply.ok(userInfo(call, user));
    }

    // ---------------------------------------------------------------- 答复里的对象

    private Map<String, Object> userInfo(Call call, User user) {
        return obj("uId", user.uId, "credential", user.credential, "userType", user.userType,
                "nickName", user.nickName, "portrait", portrait(call, user),
                "defaultNickName", user.pendingNickName != null ? user.pendingNickName : user.nickName,
                "defaultPortrait", user.pendingPortrait != null ? call.base + user.pendingPortrait : portrait(call, user),
                "sex", user.sex != null && user.sex.length() == 1 ? user.sex : null, "mobile", user.mobile,
                "ageGroup", user.ageGroup, "profession", user.profession);
    }

    /** 头像：第三方账号的头像地址，上传后审核过的图片，否则是生成的纯色图 */
    private String portrait(Call call, User user) {
        if (user.portrait == null) {
            return Pages.imageUrl(call.base, "avatar_" + user.uId, user.color, 120, 120);
        }
        return absolute(call, user.portrait);
    }

    private Map<String, Object> comment(Call call, Comment comment, boolean withReplies) {
        User author = state.user(comment.userId);
        Map<String, Object> info = obj("commentId", comment.id, "createTime", comment.createTime, "userId", comment.userId,
                "level", comment.parentId == null ? 1 : 2, "content", comment.content, "engine", "DYNAMIC",
                "portrait", author == null ? null : portrait(call, author), "nickName", author == null ? "用户" : author.nickName,
                "totalLikeCount", state.likeCount(comment), "likeStatus", comment.likers.contains(call.client()) ? 1 : 0,
                "commentContentType", comment.contentType, "imageInfoList", comment.images);
        if (comment.parentId != null) {
            // nickName只在回复一条回复时给出，app据此显示“回复某人：”
            Comment target = state.comment(comment.replyTo != null ? comment.replyTo : comment.parentId);
            User targetAuthor = target == null || comment.replyTo == null ? null : state.user(target.userId);
            info.put("parentCommentInfo", obj("commentId", comment.parentId, "replyCommentId", target == null ? null : target.id,
                    "userId", target == null ? null : target.userId, "nickName", targetAuthor == null ? null : targetAuthor.nickName));
        }
        if (withReplies) {
            List<Comment> replies = state.replies(comment.id);
            List<Object> shown = new ArrayList<>();
            for (Comment reply : page(replies, 0, 2)) {
                shown.add(comment(call, reply, false));
            }
            info.put("replyCount", replies.size());
            info.put("displayChildList", shown);
        }
        return info;
    }

    /** 新闻的图片：版式BIG与视频封面是大图，其余是小图 */
    private List<Object> images(Call call, Item item) {
        boolean big = "BIG".equals(item.layout) || item.isVideo();
        int width = big ? 690 : 240, height = big ? 388 : 180;
        List<Object> images = new ArrayList<>();
        for (int i = 0; i < item.images.size(); i++) {
            String url = Pages.imageUrl(call.base, item.id + "_" + i, item.images.get(i), width, height);
            images.add(obj("url", url, "src", url, "width", width, "height", height,
                    "small", Pages.imageUrl(call.base, item.id + "_" + i, item.images.get(i), width / 2, height / 2), "gif", false));
        }
        return images;
    }

    /** 新闻的网页，已带查询参数（app会接着加&userId=...） */
    static String shareLink(Call call, Item item) {
        try {
            return call.base + "/wuli/app/share/?newsId=" + URLEncoder.encode(item.id, "UTF-8") + "&newsType=" + item.type;
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 列表项（NewsItemInfo）。视频页上的视频给封面videoImage，由app定版式VIDEO；其余给layoutType与imageList
     */
    private Map<String, Object> newsItem(Call call, Item item, boolean videoPage) {
        String link = shareLink(call, item);
        Map<String, Object> info = obj("messageId", item.id, "messageType", item.type, "title", item.title,
                "summary", item.summary, "origin", item.origin, "timestamp", item.publishTime,
                "publishTime", item.publishTime, "createTime", item.publishTime, "shareUrl", link, "shareLink", link);
        if (item.isVideo()) {
            info.put("videoDuration", item.duration / 1000);
        }
        if (item.isVideo() && videoPage) {
            info.put("videoImage", Pages.imageUrl(call.base, item.id + "_0", item.images.get(0), 690, 388));
            info.put("videoWidth", 690);
            info.put("videoHeight", 388);
        } else {
            info.put("layoutType", item.layout);
            info.put("imageList", images(call, item));
        }
        return info;
    }

    /** 精选、收藏、相关视频的一项（NewsFineInfo），createTime为收藏时间或发布时间 */
    private Map<String, Object> fineInfo(Call call, Item item, long createTime) {
        String link = shareLink(call, item);
        return obj("newsId", item.id, "newsType", item.type, "layoutType", item.layout, "title", item.title,
                "summary", item.summary, "newsImageInfoList", images(call, item),
                "paraMap", item.isVideo() ? obj("duration", item.duration) : null, "origin", item.origin,
                "timestamp", item.publishTime, "publishTime", item.publishTime, "createTime", createTime,
                "shareUrl", link, "shareLink", link);
    }

    /** multipart/form-data里的一个字段 */
    static final class Multipart {

        static ServerState.Upload part(byte[] body, String contentType, String name) {
            int at = contentType == null ? -1 : contentType.indexOf("boundary=");
            if (at < 0) {
                return null;
            }
            String boundary = contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersFrom = start + delimiter.length + 2;
                int headersTo = indexOf(body, headerEnd, headersFrom);
                int next = indexOf(body, delimiter, headersFrom);
                if (headersTo < 0 || next < 0) {
                    return null;
                }
                String headers = new String(body, headersFrom, headersTo - headersFrom, StandardCharsets.UTF_8);
                if (headers.contains("name=\"" + name + "\"")) {
                    String type = null;
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            type = line.substring(13).trim();
                        }
                    }
                    // 内容到下一个分隔符前的\r\n为止
                    byte[] bytes = java.util.Arrays.copyOfRange(body, headersTo + 4, next - 2);
                    return new ServerState.Upload(type, bytes);
                }
                start = next;
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    private static <T> List<T> page(List<T> list, int from, int size) {
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** 服务器上的路径拼成绝对地址 */
    private static String absolute(Call call, String path) {
        return path == null || !path.startsWith("/") ? path : call.base + path;
    }

    private static String str(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() || !element.isJsonPrimitive() ? null : element.getAsString();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
