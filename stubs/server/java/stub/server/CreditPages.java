/*
 * Renders HTML pages for credit tasks and the points mall. Its data comes from the task groups,
 * credits-per-yuan rate and goods read from data/old.json at construction. handle matches the path
 * exactly and answers 404 for anything else. The credit page shows one task found by behaviorId,
 * or, for type policy, strategy or newbie, the BT001–BT004 groups, all tasks ordered by credit
 * times limit from largest, or the BT001 rewards. The mall home appears only when uid, noncestr,
 * timestamp and sign are all given and sign matches, in any case, the MD5 hex of
 * noncestr_timestamp_MALL_SECRET. A goods page shows the first 8 hex digits of MD5(uid_id) as the
 * code when the credits query covers the price.
 */
package stub.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.StubServer.Call;

/**
 * <pre>
 *     desc   : 替身（stand-in）：积分的网页。
 *              /wuli/app/credit/?behaviorId=..|type=policy|strategy|newbie 应用后台的积分任务说明、积分规则、攻略、新手任务规则，
 *              由data/old.json的积分任务算出；
 *              /wuli/app/mall/ 站外积分商城（拿不到）的替身：app带着uid、credits与noncestr、timestamp、
 *              sign=MD5(noncestr_timestamp_密钥)进来，签名对了就是这个用户的商城首页，否则请他经桥duiba_app登录；
 *              /wuli/app/mall/goods?id=.. 商品页，有兑换码时经桥复制，可分享。页内链接带商城给app的标记（dbnewopen、dbback等），
 *              分享（/client/dbshare?content=标题|内容|链接|图片）与登录（/client/dblogin）的链接由app接管
 * </pre>
 */
class CreditPages {

    /** 商城与app约定的密钥（app里是同一个占位值） */
    static final String MALL_SECRET = "YOUR_APP_SECRET";

    private static final String[][] GROUPS = {{"BT001", "新手任务"}, {"BT002", "日常任务"}, {"BT003", "实时任务"}, {"BT004", "进阶任务"}};

    private static class Seed {
        Map<String, List<Task>> creditPolicy;
        int creditsPerYuan;
        List<Goods> mallGoods;
    }

    private static class Task {
        String behaviorId, behaviorName, detail;
        int credit, limit;
    }

    private static class Goods {
        String id, name;
        int credits;
    }

    private final Seed seed;

    CreditPages(ServerState state) {
        try (Reader reader = Files.newBufferedReader(state.dataDir.resolve("old.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(reader, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void handle(Call call) throws IOException {
        if (call.path.equals("/wuli/app/credit/")) {
            creditPage(call);
        } else if (call.path.equals("/wuli/app/mall/")) {
            mallHome(call);
        } else if (call.path.equals("/wuli/app/mall/goods")) {
            goodsPage(call);
        } else {
            Pages.page(call, 404, "页面不存在", "<h1>页面不存在</h1>");
        }
    }

    /** 一项任务的说明，或type给的规则（各组任务与兑换比例）、攻略（每天最多能得的喵币从多到少）、新手任务规则 */
    private void creditPage(Call call) throws IOException {
        String type = call.q("type") == null ? "" : call.q("type");
        StringBuilder html = new StringBuilder();
        String title;
        if (call.q("behaviorId") != null) {
            Task task = task(call.q("behaviorId"));
            if (task == null) {
                Pages.page(call, 404, "任务不存在", "<h1>任务不存在</h1>");
                return;
            }
            title = task.behaviorName;
            html.append("<h1>").append(Pages.escape(title)).append("</h1><p>").append(Pages.escape(task.detail)).append("</p><p>")
                    .append(rule(task)).append("</p>");
        } else if (type.equals("policy")) {
            title = "积分规则";
            html.append("<h1>积分规则</h1>");
            for (String[] group : GROUPS) {
                html.append("<h2>").append(group[1]).append("</h2><ul>");
                for (Task task : seed.creditPolicy.get(group[0])) {
                    html.append("<li>").append(Pages.escape(task.behaviorName)).append("：").append(rule(task)).append("</li>");
                }
                html.append("</ul>");
            }
            html.append("<p>").append(seed.creditsPerYuan).append("喵币可兑换1元，在积分商城使用。</p>");
        } else if (type.equals("strategy")) {
            title = "赚积分攻略";
            List<Task> tasks = new ArrayList<>();
            for (String[] group : GROUPS) {
                tasks.addAll(seed.creditPolicy.get(group[0]));
            }
            tasks.sort((a, b) -> b.credit * b.limit - a.credit * a.limit);
            html.append("<h1>赚积分攻略</h1><ol>");
            for (Task task : tasks) {
                html.append("<li>").append(Pages.escape(task.behaviorName)).append("：最多可得").append(task.credit * task.limit)
                        .append("喵币").append(task.behaviorId.startsWith("BT001") ? "" : "/天").append("</li>");
            }
            html.append("</ol>");
        } else if (type.equals("newbie")) {
            title = "新手任务规则";
            html.append("<h1>新手任务规则</h1><p>每个账号绑定以下账号各得一次喵币：</p><ul>");
            for (Task task : seed.creditPolicy.get("BT001")) {
                html.append("<li>").append(Pages.escape(task.behaviorName)).append("：").append(task.credit).append("喵币</li>");
            }
            html.append("</ul>");
        } else {
            Pages.page(call, 404, "页面不存在", "<h1>页面不存在</h1>");
            return;
        }
        Pages.page(call, 200, title, html.toString());
    }

    private static String rule(Task task) {
        return "每次" + task.credit + "喵币，" + (task.behaviorId.startsWith("BT001") ? "每个账号" : "每天") + "最多" + task.limit + "次";
    }

    private Task task(String behaviorId) {
        for (List<Task> group : seed.creditPolicy.values()) {
            for (Task task : group) {
                if (task.behaviorId.equals(behaviorId)) {
                    return task;
                }
            }
        }
        return null;
    }

    /** 签名对的进商城首页，redirect不为空时给回到那一页的链接；否则请用户登录 */
    private void mallHome(Call call) throws IOException {
        if (!signed(call)) {
            Pages.page(call, 200, "积分商城", "<h1>积分商城</h1><p><a href=\"" + call.base + "/client/dblogin\">登录</a>后才能兑换商品。</p>"
                    + "<p><button onclick=\"duiba_app.login()\">登录</button></p>");
            return;
        }
        long credits = call.qLong("credits", 0);
        String account = "&uid=" + URLEncoder.encode(call.q("uid"), "UTF-8") + "&credits=" + credits;
        StringBuilder html = new StringBuilder("<h1>积分商城</h1><p class=\"meta\">用户 ").append(Pages.escape(call.q("uid")))
                .append("，可用喵币 ").append(credits).append("</p><ul>");
        for (Goods goods : seed.mallGoods) {
            html.append("<li><a href=\"").append(call.base).append("/wuli/app/mall/goods?id=").append(goods.id).append(account)
                    .append("&dbnewopen\">").append(Pages.escape(goods.name)).append("</a> ").append(goods.credits).append("喵币</li>");
        }
        html.append("</ul>");
        String redirect = call.q("redirect");
        if (redirect != null && !redirect.isEmpty()) {
            html.append("<p><a href=\"").append(Pages.escape(redirect)).append("\">回到刚才的页面</a></p>");
        }
        Pages.page(call, 200, "积分商城", html.toString());
    }

    /** 商品：喵币够时给这个用户这件商品的兑换码，可经桥复制；返回链接关掉这一页 */
    private void goodsPage(Call call) throws IOException {
        Goods goods = null;
        for (Goods each : seed.mallGoods) {
            if (each.id.equals(call.q("id"))) {
                goods = each;
            }
        }
        if (goods == null || call.q("uid") == null) {
            Pages.page(call, 404, "商品不存在", "<h1>商品不存在</h1>");
            return;
        }
        StringBuilder html = new StringBuilder("<h1>").append(Pages.escape(goods.name)).append("</h1><p>").append(goods.credits)
                .append("喵币</p>");
        if (call.qLong("credits", 0) >= goods.credits) {
            String code = md5(call.q("uid") + "_" + goods.id).substring(0, 8);
            html.append("<p>兑换码：").append(code).append(" <button onclick=\"duiba_app.copyCode('").append(code)
                    .append("')\">复制</button></p>");
        } else {
            html.append("<p>喵币不足，去做任务赚喵币吧。</p>");
        }
        String share = goods.name + "|" + goods.credits + "喵币就能兑换|" + call.base + "/wuli/app/mall/|"
                + Pages.imageUrl(call.base, "goods_" + goods.id, "f5a623", 200, 200);
        html.append("<p><a href=\"").append(call.base).append("/client/dbshare?content=").append(URLEncoder.encode(share, "UTF-8"))
                .append("\">分享</a></p>");
        html.append("<p><a href=\"").append(call.base).append("/wuli/app/mall/?dbback\">返回</a></p>");
        Pages.page(call, 200, goods.name, html.toString());
    }

    /** sign是MD5(noncestr_timestamp_密钥)的十六进制，大小写不论 */
    private static boolean signed(Call call) {
        String noncestr = call.q("noncestr"), timestamp = call.q("timestamp"), sign = call.q("sign");
        return call.q("uid") != null && noncestr != null && timestamp != null && sign != null
                && sign.equalsIgnoreCase(md5(noncestr + "_" + timestamp + "_" + MALL_SECRET));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
