package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import stub.server.Api.Reply;
import stub.server.ServerState.Collect;
import stub.server.ServerState.Comment;
import stub.server.ServerState.Item;
import stub.server.ServerState.User;
import stub.server.StubServer.Call;

import static stub.server.StubServer.obj;

/**
 * <pre>
 *     desc   : 应用后台的替身（stand-in for the app's backend）：旧版客户端的接口，
 *              /api/remote/下是cronus.remote.RemoteApi的，/api/scene/news是athena.remote.RemoteApi的。
 *              与新客户端共用ServerState（用户、新闻、评论、收藏、举报）；只有旧版才有的积分、活动、
 *              场景、图片上传记在这里，由data/old.json播种。信封与Api相同，但成功时code为0（旧版的
 *              Constant.STATUS_SUCCESS）
 * </pre>
 */
class OldApi {

    static final int SUCCESS = 0, CREDIT_LOCKED = 11053;

    private static class Seed {
        Map<String, List<Task>> creditPolicy;
        int creditsPerYuan;
        Map<String, Integer> initialCredits;
        Set<String> creditLockedUsers;
        List<Event> events;
        Map<String, List<String>> scenes;
    }

    /** 积分任务（CreditItem） */
    private static class Task {
        String behaviorId, behaviorName, detail;
        int credit, limit;
    }

    private static class Event {
        String activityId, title, color, link, display;
        long startAge, minutes;
    }

    /** 一次得到的积分 */
    private static class Earned {
        final String behaviorId;
        final int credit;
        final long time;

        Earned(String behaviorId, int credit, long time) {
            this.behaviorId = behaviorId;
            this.credit = credit;
            this.time = time;
        }
    }

    private final ServerState state;
    private final Seed seed;
    private final Map<String, List<Earned>> credits = new HashMap<>();
    /** 图片上传的凭证：token -> 上传后的路径 */
    private final Map<String, String> uploadTokens = new HashMap<>();

    OldApi(ServerState state) throws IOException {
        this.state = state;
        try (Reader reader = Files.newBufferedReader(state.dataDir.resolve("old.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(reader, Seed.class);
        }
        seed.events.sort((a, b) -> Long.compare(a.startAge, b.startAge));
        for (Map.Entry<String, Integer> entry : seed.initialCredits.entrySet()) {
            credits.computeIfAbsent(entry.getKey(), key -> new ArrayList<>()).add(new Earned("INITIAL", entry.getValue(), state.startTime));
        }
    }

    void register(Map<String, Api.Handler> gets, Map<String, Api.Handler> posts) {
        gets.put("/api/remote/news/search", this::search);
        gets.put("/api/remote/news/detail", this::newsDetail);
        gets.put("/api/remote/atlas/detail", this::atlasDetail);
        gets.put("/api/remote/news/related", this::related);
        gets.put("/api/remote/comment/list", this::comments);
        gets.put("/api/remote/credit/policy", this::creditPolicy);
        gets.put("/api/remote/credit/info", this::creditInfo);
        gets.put("/api/remote/credit/mall", this::mallUrl);
        gets.put("/api/remote/event/list", call -> ok(events(call)).attached(state.now()));
        gets.put("/api/remote/event/hint", this::eventHint);
        gets.put("/api/remote/user/info", this::userInfo);
        gets.put("/api/remote/image/token", this::imageToken);
        gets.put("/api/scene/news", this::sceneNews);
        posts.put("/api/remote/collect/add", call -> collect(call, true));
        posts.put("/api/remote/collect/cancel", call -> collect(call, false));
        posts.put("/api/remote/news/share", this::share);
        posts.put("/api/remote/news/accuse", this::accuse);
        posts.put("/api/remote/comment/send", this::sendComment);
        posts.put("/api/remote/comment/delete", this::deleteComment);
        posts.put("/api/remote/credit/bind", this::bindCredit);
        posts.put("/api/remote/image/upload", this::upload);
        // 绑定手机号（新客户端的接口）成功时得新手任务“绑定手机”的积分
        Api.Handler bindMobile = posts.get("/api/user/bindMobile");
        posts.put("/api/user/bindMobile", call -> {
            Reply reply = bindMobile.handle(call);
            Task task = seed.creditPolicy.get("BT001").get(0);
            if (reply.code == Api.OK && count(call.userId(), task) < task.limit) {
                earn(call.userId(), task);
            }
            return reply;
        });
    }

    private static Reply ok(Object data) {
        Reply reply = Reply.ok(data);
        reply.code = SUCCESS;
        return reply;
    }

    // ---------------------------------------------------------------- 新闻

    /** 标题或摘要含关键词的新闻，新的在前，pageNum从0开始 */
    private Reply search(Call call) {
        String keyword = call.q("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            return Reply.error(Api.BAD_PARAMS, "请输入关键词", null);
        }
        List<Item> found = new ArrayList<>();
        for (Item item : state.items()) {
            if (!item.removed && (item.title.contains(keyword.trim()) || item.summary != null && item.summary.contains(keyword.trim()))) {
                found.add(item);
            }
        }
        found.sort((a, b) -> Long.compare(b.publishTime, a.publishTime));
        int size = (int) Math.max(1, call.qLong("pageSize", 10));
        List<Object> data = new ArrayList<>();
        for (Item item : page(found, (int) Math.max(0, call.qLong("pageNum", 0)) * size, size)) {
            data.add(summary(call, item));
        }
        return ok(data);
    }

    /** 新闻详情：正文是各段落，第i段后是第i张图的占位${{i}}$；原文链接即分享页 */
    private Reply newsDetail(Call call) {
        Item item = state.item(call.q("newsId"));
        if (item == null || item.removed) {
            return Reply.error(Api.NEWS_REMOVED, item == null ? "新闻不存在" : "新闻已删除", null);
        }
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < Math.max(item.content.size(), item.images.size()); i++) {
            content.append(i < item.content.size() ? "<p>" + escape(item.content.get(i)) + "</p>" : "")
                    .append(i < item.images.size() ? "${{" + i + "}}$" : "");
        }
        return ok(obj("newsId", item.id, "title", item.title, "content", content.toString(), "newsImageInfoList", images(call, item),
                "source", item.origin, "createTime", item.publishTime, "sourceType", "APP", "shareUrl", Api.shareLink(call, item), "srcLink", Api.shareLink(call, item),
                "collectStatus", collected(call, item) ? 1 : 0, "categoryIds", String.join(",", item.channels),
                "debugInfo", obj("newsId", item.id, "layout", item.layout, "channels", item.channels, "heat", item.heat)));
    }

    /** 相关新闻：同频道里其他的新闻，新的在前，至多5条 */
    private Reply related(Call call) {
        Item item = state.item(call.q("newsId"));
        List<Item> list = new ArrayList<>();
        for (Item other : state.items()) {
            if (item != null && !other.removed && other != item && !Collections.disjoint(other.channels, item.channels)) {
                list.add(other);
            }
        }
        list.sort((a, b) -> Long.compare(b.publishTime, a.publishTime));
        List<Object> data = new ArrayList<>();
        for (Item other : page(list, 0, 5)) {
            data.add(summary(call, other));
        }
        return ok(data);
    }

    /** 图集：每张图配一段文字；相关图集是同频道里至少有3张图的其他新闻 */
    private Reply atlasDetail(Call call) {
        Item item = state.item(call.q("newsId"));
        if (item == null || item.removed) {
            return Reply.error(Api.NEWS_REMOVED, item == null ? "新闻不存在" : "新闻已删除", null);
        }
        List<Object> pictures = new ArrayList<>();
        for (int i = 0; i < item.images.size(); i++) {
            pictures.add(obj("description", i < item.content.size() ? item.content.get(i) : item.title,
                    "image", Pages.imageUrl(call.base, item.id + "_" + i, item.images.get(i), 690, 388)));
        }
        List<Object> relevant = new ArrayList<>();
        for (Item other : state.items()) {
            if (relevant.size() < 4 && !other.removed && other != item && other.images.size() >= 3
                    && !Collections.disjoint(other.channels, item.channels)) {
                relevant.add(obj("messageId", other.id, "messageType", other.type, "title", other.title, "summary", other.summary,
                        "image", Pages.imageUrl(call.base, other.id + "_0", other.images.get(0), 240, 180),
                        "commentLevel", other.commentLevel, "parentType", "CHANNEL", "parentId", other.channels.get(0),
                        "categoryIds", String.join(",", other.channels), "newsSourceType", "HOT"));
            }
        }
        return ok(obj("messageId", item.id, "messageType", item.type, "shareLink", Api.shareLink(call, item),
                "collectStatus", collected(call, item) ? 1 : 0, "atlasItemDTOCollection", pictures,
                "atlasRelevantDTOCollection", relevant));
    }

    /** 场景的新闻（场景编号是sceneId在“_”前的部分），每项一个LayoutInfo，page从0开始；attached是当天日期 */
    private Reply sceneNews(Call call) {
        String sceneId = call.q("sceneId");
        List<String> channels = sceneId == null ? null : seed.scenes.get(sceneId.split("_")[0]);
        if (channels == null) {
            return Reply.error(Api.BAD_PARAMS, "场景不存在", null);
        }
        List<Item> list = new ArrayList<>();
        for (Item item : state.items()) {
            if (!item.removed && !Collections.disjoint(item.channels, channels)) {
                list.add(item);
            }
        }
        list.sort((a, b) -> Long.compare(b.publishTime, a.publishTime));
        int size = (int) Math.max(1, call.qLong("pageSize", 20));
        List<Object> data = new ArrayList<>();
        for (Item item : page(list, (int) Math.max(0, call.qLong("page", 0)) * size, size)) {
            data.add(obj("id", data.size(), "layoutType", layoutType(item), "timestamp", item.publishTime,
                    "newsSummaryInfoList", Collections.singletonList(summary(call, item))));
        }
        return ok(data).attached(obj("day", day(state.now())));
    }

    private Reply collect(Call call, boolean collect) throws IOException {
        Item item = state.item(str(call.json(), "newsId"));
        if (item == null || item.removed) {
            return Reply.error(Api.NEWS_REMOVED, "新闻不存在或已删除", false);
        }
        state.setCollected(call.client(), item, collect);
        return ok(true);
    }

    /** 分享新闻：登录用户按“分享新闻”任务得积分，答CreditResult */
    private Reply share(Call call) throws IOException {
        Item item = state.item(str(call.json(), "newsId"));
        if (item == null) {
            return Reply.error(Api.NEWS_REMOVED, "新闻不存在", null);
        }
        User user = state.user(call.userId());
        if (user != null && seed.creditLockedUsers.contains(user.uId)) {
            return Reply.error(CREDIT_LOCKED, "积分已被锁定", null);
        }
        Task task = task("BT002RT002CT001006");
        int increase = user != null && count(user.uId, task) < task.limit ? earn(user.uId, task) : 0;
        return ok(obj("behaviorId", task.behaviorId, "continuous", user == null ? 0 : count(user.uId, task),
                "creditIncrease", increase, "creditCurrent", user == null ? 0 : remain(user.uId), "alertStatus", 0,
                "createTime", state.now(), "lockStatus", "UNLOCK"));
    }

    /** 举报；同一用户再举报同一新闻时data为false */
    private Reply accuse(Call call) throws IOException {
        JsonObject body = call.json();
        Item item = state.item(str(body, "newsId"));
        if (item == null) {
            return Reply.error(Api.NEWS_REMOVED, "新闻不存在", false);
        }
        return ok(state.addReport(call.client(), item.id, str(body, "reason"), body.has("typeId") ? body.get("typeId").getAsInt() : 0));
    }

    // ---------------------------------------------------------------- 评论

    /** 新闻的一级评论，新的在前；cursor为上一页最后一条的createTime（0为第一页），commentId为它的id */
    private Reply comments(Call call) {
        long cursor = call.qLong("cursor", 0);
        String after = call.q("commentId");
        List<Object> data = new ArrayList<>();
        int count = (int) Math.max(1, call.qLong("count", 10));
        for (Comment comment : state.topComments(call.q("messageId"))) {
            if (data.size() < count && (cursor <= 0 || comment.createTime < cursor
                    || comment.createTime == cursor && after != null && comment.id.compareTo(after) < 0)) {
                User author = state.user(comment.userId);
                data.add(obj("commentId", comment.id, "userId", comment.userId, "engine", "DYNAMIC", "content", comment.content,
                        "createTime", comment.createTime, "nickName", author == null ? "用户" : author.nickName,
                        "portrait", author == null ? null : portrait(call, author), "totalLikeCount", state.likeCount(comment),
                        "likeStatus", comment.likers.contains(call.client()) ? 1 : 0));
            }
        }
        return ok(data).attached(obj("totalCount", String.valueOf(state.commentCount(call.q("messageId")))));
    }

    private Reply sendComment(Call call) throws IOException {
        JsonObject body = call.json();
        User user = state.user(call.userId());
        if (user == null) {
            return Reply.error(Api.NOT_LOGGED_IN, "请先登录", false);
        }
        Item item = state.item(str(body, "messageId"));
        if (item == null || item.removed) {
            return Reply.error(Api.NEWS_REMOVED, "新闻不存在或已删除", false);
        }
        if ("FORBID".equals(item.commentLevel)) {
            return Reply.error(Api.COMMENTS_CLOSED, "该新闻已关闭评论", false);
        }
        String content = str(body, "content");
        if (content == null || content.trim().isEmpty()) {
            return Reply.error(Api.BAD_PARAMS, "评论内容不能为空", false);
        }
        Comment comment = state.addComment(item.id, user, content.trim(), "WORD", null, null, null);
        return ok(true).attached(obj("commentId", comment.id, "createTime", comment.createTime));
    }

    private Reply deleteComment(Call call) throws IOException {
        Comment comment = state.comment(str(call.json(), "commentId"));
        if (comment == null) {
            return Reply.error(Api.NO_SUCH_COMMENT, "评论不存在或已删除", false);
        }
        if (!comment.userId.equals(call.userId())) {
            return Reply.error(Api.NOT_THE_AUTHOR, "只能删除自己的评论", false);
        }
        state.deleteComment(comment);
        return ok(true);
    }

    // ---------------------------------------------------------------- 积分

    /** 积分任务，count为这个用户完成的次数（BT001为累计，其余为当天）；detail为任务说明页的地址 */
    private Reply creditPolicy(Call call) {
        User user = state.user(call.userId());
        Map<String, Object> policy = new LinkedHashMap<>();
        for (Map.Entry<String, List<Task>> group : seed.creditPolicy.entrySet()) {
            List<Object> items = new ArrayList<>();
            for (Task task : group.getValue()) {
                int count = user == null ? 0 : count(user.uId, task);
                items.add(obj("behaviorId", task.behaviorId, "behaviorName", task.behaviorName,
                        "detail", call.base + "/wuli/app/credit/?behaviorId=" + task.behaviorId,
                        "unitName", "喵币", "credit", task.credit, "count", count, "limit", task.limit,
                        "ruleInfo", "每" + (group.getKey().equals("BT001") ? "个账号" : "天") + "最多" + task.limit + "次",
                        "statusInfo", count >= task.limit ? "已完成" : "未完成"));
            }
            policy.put(group.getKey(), items);
        }
        return ok(policy);
    }

    private Reply creditInfo(Call call) {
        User user = state.user(call.userId());
        if (user == null) {
            return Reply.error(Api.NOT_LOGGED_IN, "请先登录", null);
        }
        if (seed.creditLockedUsers.contains(user.uId)) {
            return Reply.error(CREDIT_LOCKED, "积分已被锁定", null);
        }
        List<Earned> list = credits.getOrDefault(user.uId, Collections.emptyList());
        long total = remain(user.uId);
        return ok(obj("creditTotal", total, "creditSpend", 0, "creditRemain", total, "cashTotal", (double) total / seed.creditsPerYuan,
                "cashSpend", 0, "cashRemain", (double) total / seed.creditsPerYuan, "behaviorCount", list.size(),
                "createTime", list.isEmpty() ? 0 : list.get(0).time, "modifyTime", list.isEmpty() ? 0 : list.get(list.size() - 1).time,
                "lockStatus", "UNLOCK"));
    }

    /** 积分商城的登录地址：用户须已登录并绑定手机号，否则答11005（资料不全） */
    private Reply mallUrl(Call call) throws IOException {
        User user = state.user(call.userId());
        if (user == null || user.mobile == null) {
            return Reply.error(Api.NOT_LOGGED_IN, "请先登录并绑定手机号", null);
        }
        if (seed.creditLockedUsers.contains(user.uId)) {
            return Reply.error(CREDIT_LOCKED, "积分已被锁定", null);
        }
        String redirect = call.q("url") == null ? "" : call.q("url");
        return ok(obj("url", call.base + "/wuli/app/mall/?uid=" + user.uId + "&credits=" + remain(user.uId)
                        + "&redirect=" + URLEncoder.encode(redirect, "UTF-8"),
                "noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())), "timestamp", String.valueOf(state.now())));
    }

    /** 绑定第三方账号得积分：behavior为00手机、02微信、01QQ、03微博（BT001各项的次序），每种只算一次 */
    private Reply bindCredit(Call call) throws IOException {
        JsonObject body = call.json();
        User user = state.user(call.userId());
        if (user == null) {
            return Reply.error(Api.NOT_LOGGED_IN, "请先登录", null);
        }
        String behavior = str(body, "behavior");
        List<Task> bind = seed.creditPolicy.get("BT001");
        int index = Arrays.asList("00", "02", "01", "03").indexOf(behavior);
        if (index < 0 || index >= bind.size() || isEmpty(str(body, "openId")) && index > 0) {
            return Reply.error(Api.BAD_PARAMS, "不支持的账号类型", null);
        }
        if (seed.creditLockedUsers.contains(user.uId)) {
            return Reply.error(CREDIT_LOCKED, "积分已被锁定", null);
        }
        Task task = bind.get(index);
        if (count(user.uId, task) >= task.limit) {
            return Reply.error(Api.BAD_PARAMS, "该账号已绑定过", null);
        }
        return ok("+" + earn(user.uId, task) + "喵币");
    }

    private Task task(String behaviorId) {
        for (List<Task> group : seed.creditPolicy.values()) {
            for (Task task : group) {
                if (task.behaviorId.equals(behaviorId)) {
                    return task;
                }
            }
        }
        throw new IllegalArgumentException(behaviorId);
    }

    /** 日期yyyyMMdd（北京时间） */
    private static String day(long time) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return day.format(new Date(time));
    }

    /** 完成的次数：BT001为累计，其余为当天 */
    private int count(String uId, Task task) {
        String today = day(state.now());
        int count = 0;
        for (Earned earned : credits.getOrDefault(uId, Collections.emptyList())) {
            if (earned.behaviorId.equals(task.behaviorId) && (task.behaviorId.startsWith("BT001") || day(earned.time).equals(today))) {
                count++;
            }
        }
        return count;
    }

    private int earn(String uId, Task task) {
        credits.computeIfAbsent(uId, key -> new ArrayList<>()).add(new Earned(task.behaviorId, task.credit, state.now()));
        return task.credit;
    }

    private long remain(String uId) {
        long total = 0;
        for (Earned earned : credits.getOrDefault(uId, Collections.emptyList())) {
            total += earned.credit;
        }
        return total;
    }

    // ---------------------------------------------------------------- 活动、用户、图片

    /** 全部活动，开始晚的在前；status为现在是否在进行 */
    private List<Object> events(Call call) {
        List<Object> list = new ArrayList<>();
        long now = state.now();
        for (Event event : seed.events) {
            long start = state.startTime - event.startAge * 60000L, end = start + event.minutes * 60000L;
            list.add(obj("activityId", event.activityId, "title", event.title, "display", event.display,
                    "icon", Pages.imageUrl(call.base, "event_" + event.activityId, event.color, 120, 120),
                    "link", call.base + event.link, "startTime", start, "endTime", end, "status", start <= now && now < end));
        }
        return list;
    }

    /** 有正在进行的活动时为true */
    private Reply eventHint(Call call) {
        for (Object event : events(call)) {
            if (Boolean.TRUE.equals(((Map<?, ?>) event).get("status"))) {
                return ok(true);
            }
        }
        return ok(false);
    }

    private Reply userInfo(Call call) {
        User user = state.user(call.q("uId"));
        if (user == null) {
            return Reply.error(Api.BAD_PARAMS, "用户不存在", null);
        }
        return ok(obj("uId", user.uId, "userType", user.userType, "nickName", user.nickName, "portrait", portrait(call, user),
                "mobile", user.mobile, "sex", user.sex != null && user.sex.length() == 1 ? user.sex : null));
    }

    /** 上传图片的凭证（10分钟内有效）：url是上传地址，relative是上传后图片的路径 */
    private Reply imageToken(Call call) {
        String bucket = call.q("bucket") == null ? "wp" : call.q("bucket");
        String token = state.newId("t") + Long.toHexString(state.now());
        String relative = "/avatar/" + bucket + "/" + state.newId("i") + ".jpg";
        uploadTokens.put(token, relative);
        return ok(obj("url", call.base + "/api/remote/image/upload?token=" + token, "relative", relative, "token", token,
                "expireTime", state.now() + 10 * 60000L));
    }

    /** 按凭证收下multipart的file字段，答图片的地址 */
    private Reply upload(Call call) throws IOException {
        String relative = uploadTokens.remove(call.q("token") == null ? "" : call.q("token"));
        if (relative == null) {
            return Reply.error(Api.BAD_PARAMS, "上传凭证无效", null);
        }
        ServerState.Upload file = Api.Multipart.part(call.body(), call.header("Content-Type"), "file");
        if (file == null || file.bytes.length == 0) {
            return Reply.error(Api.BAD_PARAMS, "没有收到图片", null);
        }
        state.putUpload(relative, file);
        return ok(call.base + relative);
    }

    // ---------------------------------------------------------------- 答复里的对象

    /** 旧版的NewsSummaryInfo */
    private Map<String, Object> summary(Call call, Item item) {
        return obj("newsId", item.id, "newsType", item.type, "layoutType", layoutType(item), "title", item.title,
                "summary", item.summary, "newsImageInfoList", images(call, item), "publishTime", item.publishTime,
                "origin", item.origin, "parentType", "CHANNEL", "parentId", item.channels.isEmpty() ? null : item.channels.get(0),
                "categoryIds", String.join(",", item.channels), "commentTotalCount", state.commentCount(item.id),
                "commentLevel", item.commentLevel, "shareUrl", Api.shareLink(call, item), "collectStatus", collected(call, item) ? 1 : 0);
    }

    /** 旧版没有纯文字版式，纯文字的新闻按单图版式给（图片列表为空），视频都是VIDEO */
    private static String layoutType(Item item) {
        return item.isVideo() ? "VIDEO" : "WORDS".equals(item.layout) ? "SINGLE" : item.layout;
    }

    /** 旧版的ImageInfo：key是图的序号，正文里的占位${{key}}$指向它 */
    private static List<Object> images(Call call, Item item) {
        boolean big = "BIG".equals(item.layout) || item.isVideo();
        int width = big ? 690 : 240, height = big ? 388 : 180;
        List<Object> images = new ArrayList<>();
        for (int i = 0; i < item.images.size(); i++) {
            String url = Pages.imageUrl(call.base, item.id + "_" + i, item.images.get(i), width, height);
            images.add(obj("key", String.valueOf(i), "url", url, "src", url, "width", width, "height", height, "gifStatus", 0));
        }
        return images;
    }

    private boolean collected(Call call, Item item) {
        for (Collect collect : state.collects(call.client())) {
            if (collect.newsId.equals(item.id)) {
                return true;
            }
        }
        return false;
    }

    private static String portrait(Call call, User user) {
        if (user.portrait == null) {
            return Pages.imageUrl(call.base, "avatar_" + user.uId, user.color, 120, 120);
        }
        return user.portrait.startsWith("/") ? call.base + user.portrait : user.portrait;
    }

    private static <T> List<T> page(List<T> list, int from, int size) {
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static String str(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || !element.isJsonPrimitive() ? null : element.getAsString();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
