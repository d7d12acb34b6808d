package stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import stub.server.ServerState.Item;
import stub.server.StubServer.Call;

/**
 * <pre>
 *     desc   : 应用后台的替身（stand-in for the app's backend）：app打开的网页与图片。
 *              /wuli/app/share/?newsId=..&newsType=.. 由新闻拼出的新闻页，/wuli/app/share/scene.html 场景分享页，
 *              web/下的静态页（隐私政策、用户协议、注销说明），/img/名字.png?color=..&w=..&h=.. 纯色占位图，
 *              /avatar/.. 上传的头像，/comment/.. 评论图片，/weibo/.. 微博配图，/media/id.mp4 视频；积分的网页与积分商城见CreditPages
 * </pre>
 */
class Pages {

    private final ServerState state;
    private final Path webDir;
    private final CreditPages creditPages;
    private final Map<String, byte[]> imageCache = new LinkedHashMap<String, byte[]>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
            return size() > 200;
        }
    };

    Pages(ServerState state, Path webDir) {
        this.state = state;
        this.webDir = webDir.toAbsolutePath().normalize();
        creditPages = new CreditPages(state);
    }

    /** 纯色占位图的地址 */
    static String imageUrl(String base, String name, String color, int width, int height) {
        return base + "/img/" + name + ".png?color=" + color + "&w=" + width + "&h=" + height;
    }

    void handle(Call call) throws IOException {
        if (!"GET".equals(call.method)) {
            call.sendText(405, "method not allowed");
        } else if (call.path.startsWith("/img/")) {
            image(call);
        } else if (call.path.startsWith("/avatar/") || call.path.startsWith("/comment/") || call.path.startsWith("/weibo/")) {
            ServerState.Upload upload = state.upload(call.path);
            if (upload == null) {
                notFound(call, "图片不存在");
            } else {
                call.send(200, upload.contentType != null ? upload.contentType : "image/jpeg", upload.bytes);
            }
        } else if (call.path.equals("/wuli/app/share/") || call.path.equals("/wuli/app/share/index.html")) {
            newsPage(call);
        } else if (call.path.equals("/wuli/app/share/scene.html")) {
            scenePage(call);
        } else if (call.path.startsWith("/wuli/app/credit/") || call.path.startsWith("/wuli/app/mall/")) {
            creditPages.handle(call);
        } else if (call.path.startsWith("/media/") && call.path.endsWith(".mp4")) {
            media(call);
        } else if (call.path.startsWith("/download/")) {
            String file = call.path.substring("/download/".length());
            page(call, 200, "下载", "<h1>新版本下载</h1><p>" + escape(file) + "</p><p>替身服务器不提供安装包。</p>");
        } else {
            staticFile(call);
        }
    }

    /** 纯色PNG，颜色为6位十六进制，宽高限制在1到2000 */
    private void image(Call call) throws IOException {
        String color = call.q("color");
        int rgb;
        try {
            rgb = Integer.parseInt(color, 16) & 0xffffff;
        } catch (RuntimeException e) {
            rgb = call.path.hashCode() & 0x7f7f7f | 0x404040;
        }
        int width = (int) Math.max(1, Math.min(2000, call.qLong("w", 200)));
        int height = (int) Math.max(1, Math.min(2000, call.qLong("h", 200)));
        String key = rgb + "/" + width + "x" + height;
        byte[] png;
        synchronized (imageCache) {
            png = imageCache.get(key);
        }
        if (png == null) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            int[] row = new int[width];
            java.util.Arrays.fill(row, rgb);
            for (int y = 0; y < height; y++) {
                image.setRGB(0, y, width, 1, row, 0, width);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
            synchronized (imageCache) {
                imageCache.put(key, png);
            }
        }
        call.send(200, "image/png", png);
    }

    /**
     * 视频：替身没有画面，给一个只有文件头的MP4（ftyp与moov/mvhd，时间单位毫秒），时长是视频的duration
     */
    private void media(Call call) throws IOException {
        Item item = state.item(call.path.substring("/media/".length(), call.path.length() - ".mp4".length()));
        if (item == null || item.removed || !item.isVideo()) {
            notFound(call, "视频不存在");
            return;
        }
        ByteBuffer mp4 = ByteBuffer.allocate(136);
        mp4.putInt(20).put(ascii("ftyp")).put(ascii("isom")).putInt(512).put(ascii("isom"));
        mp4.putInt(116).put(ascii("moov")).putInt(108).put(ascii("mvhd")).putInt(0).putInt(0).putInt(0)
                .putInt(1000).putInt(item.duration).putInt(0x10000).putShort((short) 0x100);
        mp4.position(mp4.position() + 10);
        for (int value : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
            mp4.putInt(value);
        }
        mp4.position(mp4.position() + 24);
        mp4.putInt(1);
        call.send(200, "video/mp4", mp4.array());
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    /** 新闻页：标题、来源与时间、正文与图片（视频给播放器），以及同频道的相关阅读（链接带mid） */
    private void newsPage(Call call) throws IOException {
        String newsId = call.q("newsId") != null ? call.q("newsId") : call.q("mid");
        Item item = state.item(newsId);
        if (item == null || item.removed) {
            notFound(call, item == null ? "新闻不存在" : "该新闻已被删除");
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        StringBuilder html = new StringBuilder();
        html.append("<h1>").append(escape(item.title)).append("</h1>")
                .append("<p class=\"meta\">").append(escape(item.origin)).append("　")
                .append(format.format(new Date(item.publishTime))).append("</p>");
        List<String> images = new ArrayList<>();
        boolean big = "BIG".equals(item.layout) || item.isVideo();
        for (int i = 0; i < item.images.size(); i++) {
            images.add(imageUrl(call.base, item.id + "_" + i, item.images.get(i), big ? 690 : 240, big ? 388 : 180));
        }
        if (item.isVideo()) {
            html.append("<video controls width=\"100%\" poster=\"").append(images.get(0)).append("\" src=\"")
                    .append(call.base).append("/media/").append(escape(item.id)).append(".mp4\"></video>")
                    .append("<p>").append(escape(item.summary)).append("</p>");
        } else {
            List<String> paragraphs = item.content.isEmpty() ? java.util.Collections.singletonList(item.summary) : item.content;
            for (int i = 0; i < Math.max(paragraphs.size(), images.size()); i++) {
                if (i < paragraphs.size()) {
                    html.append("<p>").append(escape(paragraphs.get(i))).append("</p>");
                }
                if (i < images.size()) {
                    html.append("<img src=\"").append(images.get(i)).append("\" alt=\"\">");
                }
            }
        }
        if (item.channels.isEmpty()) {
            page(call, 200, item.title, html.toString());
            return;
        }
        StringBuilder related = new StringBuilder();
        int count = 0;
        for (Item other : state.channelItems(item.channels.get(0), false, false)) {
            if (count < 3 && !other.id.equals(item.id) && other.type.equals(item.type)) {
                related.append("<li><a href=\"").append(escape(Api.shareLink(call, other) + "&mid=" + other.id)).append("\">")
                        .append(escape(other.title)).append("</a></li>");
                count++;
            }
        }
        if (count > 0) {
            html.append("<h2>相关阅读</h2><ul>").append(related).append("</ul>");
        }
        if ("1".equals(call.q("sharelink"))) {
            html.append("<p class=\"meta\">分享自新闻客户端</p>");
        }
        page(call, 200, item.title, html.toString());
    }

    /** 场景分享页 */
    private void scenePage(Call call) throws IOException {
        String sceneId = call.q("sceneId");
        if (sceneId == null) {
            notFound(call, "场景不存在");
            return;
        }
        page(call, 200, "场景分享", "<h1>场景分享</h1><p>场景：" + escape(sceneId.split("_")[0]) + "</p><p class=\"meta\">编号 "
                + escape(sceneId) + (call.q("userId") != null ? "，分享自用户 " + escape(call.q("userId")) : "") + "</p>");
    }

    /** web/下的文件，目录给其中的index.html */
    private void staticFile(Call call) throws IOException {
        Path file = webDir.resolve(call.path.substring(1)).normalize();
        if (file.startsWith(webDir) && Files.isDirectory(file)) {
            file = file.resolve("index.html");
        }
        if (!file.startsWith(webDir) || !Files.isRegularFile(file)) {
            notFound(call, "页面不存在");
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".css") ? "text/css; charset=utf-8"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        call.send(200, type, Files.readAllBytes(file));
    }

    private void notFound(Call call, String message) throws IOException {
        page(call, 404, message, "<h1>" + escape(message) + "</h1>");
    }

    static void page(Call call, int status, String title, String body) throws IOException {
        call.sendHtml(status, "<!DOCTYPE html><html lang=\"zh-CN\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + escape(title) + "</title>"
                + "<style>body{margin:16px;font-family:sans-serif;color:#222;line-height:1.7}h1{font-size:22px}"
                + "h2{font-size:18px}.meta{color:#888;font-size:13px}img,video{display:block;max-width:100%;margin:12px 0}"
                + "a{color:#1e6fd9}</style></head><body>" + body + "</body></html>");
    }

    static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
