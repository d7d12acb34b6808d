package stub.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * <pre>
 *     desc   : 应用后台的替身（stand-in for the app's backend）：内存中的状态。
 *              启动时由data/下的JSON文件播种（频道、新闻、视频、焦点图、评论、用户、应用配置），
 *              之后的收藏、评论、点赞、举报、反馈、用户、验证码都记在这里。方法都是同步的，
 *              测试可以直接读写（短信发件箱、最新版本、隐私版本、开屏信息、置灰开关）
 * </pre>
 */
public class ServerState {

    /** 首次注册、找回密码、绑定手机：验证码的类型，与app的RegisterActivity一致 */
    public static final int CODE_REGISTER = 0, CODE_RESET_PASSWORD = 1, CODE_BIND_MOBILE = 2;

    static class Channel {
        String id, name;
    }

    /** 新闻或视频，data/news.json与data/videos.json的一项 */
    static class Item {
        String id, type, layout, title, summary, origin, labelId, commentLevel;
        List<String> channels = new ArrayList<>(), images = new ArrayList<>(), content = new ArrayList<>();
        // 发布时间距启动时的分钟数，播种时换算成publishTime
        long age, publishTime;
        int heat, duration, pictureEnable;
        boolean fine, young, removed;

        boolean isVideo() {
            return "VIDEO".equals(type);
        }
    }

    static class Comment {
        String id, newsId, userId, content, contentType, parentId, replyTo;
        long createTime, age;
        int likes;
        List<Comment> replies;
        List<Object> images;
        Set<String> likers = new HashSet<>();
    }

    static class User {
        String uId, mobile, password, nickName, pendingNickName, color, portrait, pendingPortrait,
                sex, ageGroup, profession, userType = "MOBILE", credential, partnerKey;
    }

    /** 焦点图 */
    static class Focus {
        long version;
        String lockStatus;
        List<FocusPicture> pictures = new ArrayList<>();
    }

    static class FocusPicture {
        String title, color, targetType, messageId, messageType, url;
    }

    static class Collect {
        String key, newsId, newsType;
        long time;
    }

    /** 发出的短信，测试与启动脚本从这里读验证码 */
    public static class Sms {
        public final String mobile, code, text;
        public final int type;
        public final long time;

        Sms(String mobile, int type, String code, String text, long time) {
            this.mobile = mobile;
            this.type = type;
            this.code = code;
            this.text = text;
            this.time = time;
        }
    }

    public static class Feedback {
        public String client, content, contact;
        public long time;
    }

    public static class Report {
        public String client, newsId, reason;
        public int reasonId;
        public long time;
    }

    /** 开屏广告：图片是服务器生成的纯色图（color、width、height），link是服务器上的路径 */
    public static class Splash {
        public String color, link, startTime, endTime;
        public int width, height, duration;
    }

    /** 最新版本（VersionUpInfo），downLink是服务器上的路径 */
    public static class Version {
        public long id;
        public String number, info, downLink, platformName, deviceTypeId, osTypeId;
        public int force, platformId;
    }

    /** 上传的头像与评论图片 */
    static class Upload {
        final String contentType;
        final byte[] bytes;

        Upload(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** data/下各文件的外层：comment说明文件，列表在items、comments、users里 */
    private static class Seed {
        List<Item> items;
        List<Comment> comments;
        List<User> users;
    }

    private static class Channels {
        List<Channel> news, young, video;
    }

    private static class AppSeed {
        String privacyVersion;
        boolean greyMode;
        Version latestVersion;
        Splash splash;
    }

    final long startTime = System.currentTimeMillis();
    final Path dataDir;
    private long lastTime = startTime;
    private long nextId = 50000;
    private final Random random = new Random();

    private final Map<String, List<Channel>> channels;
    private final Map<String, Item> items = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Focus focus;
    private final Map<String, List<Collect>> collects = new HashMap<>();
    private final Map<String, Integer> cursors = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Sms> smsOutbox = new ArrayList<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();

    private String privacyVersion;
    private boolean greyMode;
    private Version latestVersion;
    private Splash splash;

    ServerState(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        Gson gson = new Gson();
        Channels seededChannels = read(gson, dataDir.resolve("channels.json"), Channels.class);
        channels = new HashMap<>();
        channels.put("news", seededChannels.news);
        channels.put("young", seededChannels.young);
        channels.put("video", seededChannels.video);
        for (Item item : read(gson, dataDir.resolve("news.json"), Seed.class).items) {
            item.type = item.type == null ? "NEWS" : item.type;
            addItem(item);
        }
        for (Item item : read(gson, dataDir.resolve("videos.json"), Seed.class).items) {
            item.type = "VIDEO";
            addItem(item);
        }
        for (User user : read(gson, dataDir.resolve("users.json"), Seed.class).users) {
            users.put(user.uId, user);
        }
        for (Comment seed : read(gson, dataDir.resolve("comments.json"), Seed.class).comments) {
            List<Comment> replies = seed.replies;
            addSeedComment(seed, null);
            if (replies != null) {
                for (Comment reply : replies) {
                    reply.newsId = seed.newsId;
                    addSeedComment(reply, seed.id);
                }
            }
        }
        focus = read(gson, dataDir.resolve("focus.json"), Focus.class);
        AppSeed app = read(gson, dataDir.resolve("app.json"), AppSeed.class);
        privacyVersion = app.privacyVersion;
        greyMode = app.greyMode;
        latestVersion = app.latestVersion;
        splash = app.splash;
    }

    private static <T> T read(Gson gson, Path file, Class<T> type) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, type);
        }
    }

    private void addItem(Item item) {
        item.publishTime = startTime - item.age * 60000L;
        if (item.commentLevel == null) {
            item.commentLevel = "GENERAL";
        }
        items.put(item.id, item);
    }

    private void addSeedComment(Comment comment, String parentId) {
        comment.parentId = parentId;
        comment.createTime = startTime - comment.age * 60000L;
        comment.contentType = "WORD";
        comment.replies = null;
        comments.put(comment.id, comment);
    }

    /** 严格递增的当前时间，作游标用的时间戳不会重复 */
    synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    synchronized String newId(String prefix) {
        return prefix + (++nextId);
    }

    // ---------------------------------------------------------------- 新闻与视频

    synchronized Item item(String id) {
        return id == null ? null : items.get(id);
    }

    /** 视频的id与时长（毫秒），已删除的除外 */
    public synchronized Map<String, Integer> videoDurations() {
        Map<String, Integer> durations = new LinkedHashMap<>();
        for (Item item : items.values()) {
            if (item.isVideo() && !item.removed) {
                durations.put(item.id, item.duration);
            }
        }
        return durations;
    }

    /** 全部新闻与视频，含已删除的 */
    synchronized List<Item> items() {
        return new ArrayList<>(items.values());
    }

    /** 新闻页（news）、未成年模式页（young）或视频页（video）的频道，没有这一组时为空 */
    synchronized List<Channel> channels(String group) {
        return channels.containsKey(group) ? new ArrayList<>(channels.get(group)) : null;
    }

    /** 在这一组的频道后面加一个频道 */
    public synchronized void addChannel(String group, String id, String name) {
        Channel channel = new Channel();
        channel.id = id;
        channel.name = name;
        channels.get(group).add(channel);
    }

    synchronized boolean isChannel(String group, String channelId) {
        for (Channel channel : channels.get(group)) {
            if (channel.id.equals(channelId)) {
                return true;
            }
        }
        return false;
    }

    synchronized boolean isYoung(Item item) {
        if (item.young) {
            return true;
        }
        for (String channelId : item.channels) {
            if (isChannel("young", channelId)) {
                return true;
            }
        }
        return false;
    }

    /** 频道的新闻，新的在前 */
    synchronized List<Item> channelItems(String channelId, boolean videoOnly, boolean youngOnly) {
        List<Item> list = new ArrayList<>();
        for (Item item : items.values()) {
            if (!item.removed && item.channels.contains(channelId) && (!videoOnly || item.isVideo())
                    && (!youngOnly || isYoung(item))) {
                list.add(item);
            }
        }
        list.sort(Comparator.comparingLong((Item item) -> item.publishTime).reversed());
        return list;
    }

    /** 热点：新闻页各频道的新闻按热度（基础热度、评论数、收藏数）排列 */
    synchronized List<Item> hotItems() {
        Map<String, Integer> score = new HashMap<>();
        List<Item> list = new ArrayList<>();
        for (Item item : items.values()) {
            boolean onNewsPage = false;
            for (String channelId : item.channels) {
                onNewsPage |= isChannel("news", channelId);
            }
            if (!item.removed && onNewsPage) {
                list.add(item);
                score.put(item.id, item.heat);
            }
        }
        for (Comment comment : comments.values()) {
            score.computeIfPresent(comment.newsId, (id, value) -> value + 50);
        }
        for (List<Collect> userCollects : collects.values()) {
            for (Collect collect : userCollects) {
                score.computeIfPresent(collect.newsId, (id, value) -> value + 100);
            }
        }
        list.sort((a, b) -> Integer.compare(score.get(b.id), score.get(a.id)));
        return list;
    }

    /** 精选，新的在前 */
    synchronized List<Item> fineItems() {
        List<Item> list = new ArrayList<>();
        for (Item item : items.values()) {
            if (!item.removed && item.fine) {
                list.add(item);
            }
        }
        list.sort(Comparator.comparingLong((Item item) -> item.publishTime).reversed());
        return list;
    }

    /** 同标签的其他视频，新的在前 */
    synchronized List<Item> relatedVideos(String videoId, String labelId) {
        List<Item> list = new ArrayList<>();
        for (Item item : items.values()) {
            if (!item.removed && item.isVideo() && !item.id.equals(videoId) && item.labelId != null
                    && item.labelId.equals(labelId)) {
                list.add(item);
            }
        }
        list.sort(Comparator.comparingLong((Item item) -> item.publishTime).reversed());
        return list;
    }

    /**
     * 没有分页参数的推荐流：每个客户端在每个列表上有一个游标，每次取下一批；取完后答一次空列表，
     * 游标回到开头
     */
    synchronized <T> List<T> nextBatch(String cursorKey, List<T> list, int size) {
        int from = cursors.getOrDefault(cursorKey, 0);
        if (from >= list.size()) {
            cursors.remove(cursorKey);
            return new ArrayList<>();
        }
        int to = Math.min(list.size(), from + size);
        cursors.put(cursorKey, to);
        return new ArrayList<>(list.subList(from, to));
    }

    // ---------------------------------------------------------------- 评论

    synchronized Comment comment(String id) {
        return id == null ? null : comments.get(id);
    }

    synchronized int likeCount(Comment comment) {
        return comment.likes + comment.likers.size();
    }

    /** 新闻的一级评论，新的在前 */
    synchronized List<Comment> topComments(String newsId) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (comment.parentId == null && comment.newsId.equals(newsId)) {
                list.add(comment);
            }
        }
        list.sort(Comparator.comparingLong((Comment comment) -> comment.createTime).reversed()
                .thenComparing((Comment comment) -> comment.id, Comparator.reverseOrder()));
        return list;
    }

    /** 热门评论：点赞数不少于minScore，赞多的在前 */
    synchronized List<Comment> hotComments(String newsId, long minScore) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : topComments(newsId)) {
            if (likeCount(comment) >= minScore) {
                list.add(comment);
            }
        }
        list.sort((a, b) -> Integer.compare(likeCount(b), likeCount(a)));
        return list;
    }

    /** 一条评论的回复，早的在前 */
    synchronized List<Comment> replies(String commentId) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (commentId.equals(comment.parentId)) {
                list.add(comment);
            }
        }
        list.sort(Comparator.comparingLong((Comment comment) -> comment.createTime));
        return list;
    }

    synchronized int commentCount(String newsId) {
        int count = 0;
        for (Comment comment : comments.values()) {
            if (comment.newsId.equals(newsId)) {
                count++;
            }
        }
        return count;
    }

    synchronized Comment addComment(String newsId, User user, String content, String contentType, List<Object> images,
                                    String parentId, String replyTo) {
        Comment comment = new Comment();
        comment.id = newId("c");
        comment.newsId = newsId;
        comment.userId = user.uId;
        comment.content = content;
        comment.contentType = contentType;
        comment.images = images;
        comment.parentId = parentId;
        comment.replyTo = replyTo;
        comment.createTime = now();
        comments.put(comment.id, comment);
        return comment;
    }

    /** 点赞，每个用户只算一次 */
    synchronized void like(Comment comment, String client) {
        comment.likers.add(client);
    }

    /** 删除评论与它的回复 */
    synchronized void deleteComment(Comment comment) {
        comments.remove(comment.id);
        comments.values().removeIf(reply -> comment.id.equals(reply.parentId));
    }

    // ---------------------------------------------------------------- 收藏、举报、反馈

    /** 这个用户的收藏，新的在前 */
    synchronized List<Collect> collects(String client) {
        return new ArrayList<>(collects.getOrDefault(client, Collections.emptyList()));
    }

    synchronized void setCollected(String client, Item item, boolean collect) {
        List<Collect> list = collects.computeIfAbsent(client, key -> new ArrayList<>());
        String key = item.type + "_" + item.id;
        list.removeIf(entry -> entry.key.equals(key));
        if (collect) {
            Collect entry = new Collect();
            entry.key = key;
            entry.newsId = item.id;
            entry.newsType = item.type;
            entry.time = now();
            list.add(0, entry);
        }
    }

    /** @return false表示这个用户已经举报过这条新闻 */
    synchronized boolean addReport(String client, String newsId, String reason, int reasonId) {
        for (Report report : reports) {
            if (report.client.equals(client) && report.newsId.equals(newsId)) {
                return false;
            }
        }
        Report report = new Report();
        report.client = client;
        report.newsId = newsId;
        report.reason = reason;
        report.reasonId = reasonId;
        report.time = now();
        reports.add(report);
        return true;
    }

    synchronized void addFeedback(String client, String content, String contact) {
        Feedback feedback = new Feedback();
        feedback.client = client;
        feedback.content = content;
        feedback.contact = contact;
        feedback.time = now();
        feedbacks.add(feedback);
    }

    public synchronized List<Feedback> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    // ---------------------------------------------------------------- 用户

    synchronized User user(String uId) {
        return uId == null ? null : users.get(uId);
    }

    synchronized User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (mobile != null && mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    synchronized User userByPartner(String partnerKey) {
        for (User user : users.values()) {
            if (partnerKey.equals(user.partnerKey)) {
                return user;
            }
        }
        return null;
    }

    synchronized User newUser(String userType) {
        User user = new User();
        user.uId = newId("u");
        user.userType = userType;
        user.color = String.format("%06x", random.nextInt(0x1000000));
        users.put(user.uId, user);
        return user;
    }

    /** 登录时发新的凭证 */
    synchronized void issueCredential(User user) {
        user.credential = Long.toHexString(random.nextLong()) + Long.toHexString(now());
    }

    /** 生成6位验证码，记下并放进短信发件箱 */
    synchronized String sendCode(String mobile, int type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "#" + type, code);
        smsOutbox.add(new Sms(mobile, type, code, "【新闻】您的验证码是" + code + "，10分钟内有效。", now()));
        return code;
    }

    /** 核对验证码，对了就作废它 */
    synchronized boolean checkCode(String mobile, int type, String code) {
        String key = mobile + "#" + type;
        Sms sent = null;
        for (Sms sms : smsOutbox) {
            if (sms.mobile.equals(mobile) && sms.type == type) {
                sent = sms;
            }
        }
        if (code == null || !code.equals(codes.get(key)) || sent == null || now() - sent.time > 10 * 60000L) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    public synchronized List<Sms> smsOutbox() {
        return new ArrayList<>(smsOutbox);
    }

    /** 发给这个手机号的最后一个验证码，没有时为null */
    public synchronized String lastCode(String mobile) {
        for (int i = smsOutbox.size() - 1; i >= 0; i--) {
            if (smsOutbox.get(i).mobile.equals(mobile)) {
                return smsOutbox.get(i).code;
            }
        }
        return null;
    }

    synchronized void putUpload(String path, Upload upload) {
        uploads.put(path, upload);
    }

    synchronized Upload upload(String path) {
        return uploads.get(path);
    }

    // ---------------------------------------------------------------- 应用配置

    public synchronized String getPrivacyVersion() {
        return privacyVersion;
    }

    public synchronized void setPrivacyVersion(String privacyVersion) {
        this.privacyVersion = privacyVersion;
    }

    public synchronized boolean isGreyMode() {
        return greyMode;
    }

    public synchronized void setGreyMode(boolean greyMode) {
        this.greyMode = greyMode;
    }

    /** 最新版本，可以直接修改它的字段 */
    public synchronized Version latestVersion() {
        return latestVersion;
    }

    /** 开屏信息，可以直接修改它的字段 */
    public synchronized Splash splash() {
        return splash;
    }

    synchronized Focus focus() {
        return focus;
    }

    /** 按数字逐段比较版本号，如7.2.10比7.2.9新 */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
