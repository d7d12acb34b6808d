/*
 * Shows one news article inside a WebView, either as local HTML built from a fixed template or,
 * when the source-link flag is set, by loading the article's original URL. The constructor builds
 * the template and installs the clients and two JavaScript bridges. Then loadContent(...) stores
 * the article data and renders it. When a page finishes, PageClient turns network images back on
 * and pushes font size and image data into the page. The bridges and PageClient read the shared
 * article fields, so loadContent must run before the page or the listener can use them.
 */
package com.teldalin.cronus.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.teldalin.athena.analytics.StatisticsAgent;
import com.teldalin.cronus.bean.news.GifData;
import com.teldalin.cronus.bean.news.ImageInfo;
import com.teldalin.cronus.bean.news.NewsDetailInfo;
import com.teldalin.dream.utils.network.NetworkMonitor;
import com.teldalin.cronus.bean.JsonUtils;
import com.teldalin.cronus.config.AppPreferences;
import app.util.TimeUtils;
import com.teldalin.cronus.R;
import com.teldalin.cronus.config.NightModeConfig;
import com.teldalin.cronus.ui.news.bean.WebViewSettings;
import com.teldalin.cronus.ui.news.ReportActivity;
import com.teldalin.cronus.ui.news.WebEmbedActivity;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsDetailWebview extends WebView {

    /**
     * Callbacks for the hosting screen; onHideTopBar and onJumpToComment default to no-ops, so
     * implementers only override them when the page's buttons matter to them.
     */
    public interface WebListener {
        void onPageStarted();
        void onPageFinished(WebView view, String url);
        void onShare(int type);
        void onWebViewTouched();
        default void onHideTopBar() {}
        default void onJumpToComment() {}
    }

    private WebListener listener;

    /**
     * Format string with five %s slots in this order: body class, title, origin, publish time,
     * content. loadContent edits it in place, so those edits remain for any later load on the same
     * view.
     */
    private String htmlTemplate = null;
    /**
     * src values of the matched images, in match order; filled by embedImages and null until it
     * runs on non-empty content, which keeps openImage inert in source-link mode.
     */
    ArrayList<String> imageSrcList = null;
    Activity activity = null;
    NewsDetailInfo detailInfo = null;
    String newsId = null;
    String newsType = null;
    String newsTag = null;
    String summary = null;
    /**
     * Chooses between rendering the template (false) and loading detailInfo.srcLink (true).
     */
    private boolean loadSrcLink;

    public NewsDetailWebview(Context context) {
        this(context, null);
    }

    public NewsDetailWebview(Context context, AttributeSet attrs) {
        // Resolves the platform's webViewStyle attribute id at runtime so the view gets the
        // framework's default WebView style.
        this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"));
    }

    public NewsDetailWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The cast throws ClassCastException for a non-Activity context; the Activity is needed
        // later to start the report and source screens.
        activity = (Activity) context;
        initWebView();
    }

    public void setWebListener(WebListener listener) {
        this.listener = listener;
    }

    /**
     * Stores every argument in the fields that the bridges and PageClient read later, then
     * renders; this must be called before the page can call back.
     */
    public void loadContent(String newsId, String newsType, String summary, String newsTag, NewsDetailInfo detailInfo, boolean loadSrcLink) {
        this.newsId = newsId;
        this.newsType = newsType;
        this.newsTag = newsTag;
        this.summary = summary;
        this.detailInfo = detailInfo;
        this.loadSrcLink = loadSrcLink;

        loadContent();
    }

    private void initWebView() {
        htmlTemplate = "<!DOCTYPE html>\n" +
                "<html lang=\"zh-CN\">\n" +
                "  <head>\n" +
                "    <meta charset=\"utf-8\">\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable = no \">\n" +
                "    <meta name=\"format-detection\" content=\"telephone=no\" />\n" +
                "    <meta name=\"keywords\" content=\"唔哩资讯,WuLi,wuli,WULI\">\n" +
                "    <meta name=\"description\" content=\"唔哩\">\n" +
                "    <title>唔哩资讯</title>\n" +
                "    <link rel=\"stylesheet\" type=\"text/css\" href=\"css/main.css\">\n" +
                "  </head>\n" +
                "  <body class=\"ff-a %s\">\n" +
                "    <article id=\"article\">\n" +
                "        <header>\n" +
                "            <h4 class=\"title\" id=\"news-title\">%s</h4> <!-- title -->\n" +
                "            <div class=\"source-info clearfix\">\n" +
                "                <ul class=\"info\">\n" +
                "                    <li class=\"mr10 origin\">%s</li> <!-- origin -->\n" +
                "                    <li class=\"pubtime\">%s</li> <!-- pubtime -->\n" +
                "                    <li>\n" +
                "                        <a href=\"#commentAnchor\" class=\"comment-icon\">\n" +
                "                            <i class=\"comment-count commentCount\"></i> <!-- commen count -->\n" +
                "                        </a>\n" +
                "                    </li>\n" +
                "                </div>\n" +
                "            </div>\n" +
                "        </header>\n" +
                "        <section class=\"content\" id=\"news-content\">%s</section> <!-- content -->\n" +
                "        <section class=\"ta-r fs-xs mt20 mb20 ft-c-2\">\n" +
                "            <p class=\"ta-c ft-c-7\">本文由唔哩优化排版&nbsp;&nbsp;&nbsp;&nbsp;不代表唔哩观点</p>\n" +
                "            <a href=\"javascript:void(0)\" class=\"browse-origin btn-origin\">查看原文</a>  \n" +
                "        </section>\n" +
                "        <section class=\"share-content\">\n" +
                "            <i class=\"vx_bl\"></i>\n" +
                "            <a name=\"commentAnchor\" class=\"fs-xs vt_bl ft-c-7\">分享文章得喵币:</a>\n" +
                "            <ul class=\"share-icon-list-app clearfix\">\n" +
                "                <li class=\"share-to-wechat\" data-type=\"1\"></li>\n" +
                "                <li class=\"share-to-qzone\" data-type=\"4\"></li>\n" +
                "                <li class=\"share-to-weibo\" data-type=\"3\"></li>\n" +
                "            </ul>\n" +
                "        </section>\n" +
                "    </article>\n" +
                "    <!-- jQuery (necessary for Bootstrap's JavaScript plugins) -->\n" +
                "    <script src=\"js/jquery.min.js\"></script>\n" +
                "    <script src=\"js/main.js?ver=1.1\"></script>\n" +
                "  </body>\n" +
                "</html>";

        WebViewSettings.initSettings(this, true);
        // Network images stay blocked while the text renders; PageClient.onPageFinished lifts the
        // block.
        this.getSettings().setBlockNetworkImage(true);
        this.setBackgroundResource(R.color.transparent);

        // The names under which the page script reaches the bridges; loadContent removes both
        // before loading an external source link.
        this.addJavascriptInterface(new ImageJsInterface(), "imagelistner");
        this.addJavascriptInterface(new ShareJsInterface(), "newslistner");
        this.setWebChromeClient(new CustomChromeClient());
        this.setWebViewClient(new PageClient());
    }

    private void loadContent() {
        if (!loadSrcLink) {
            // Replaces image tokens before formatting, so the content slot receives ready-made
            // placeholder spans.
            detailInfo.content = embedImages(detailInfo.content, detailInfo.newsImageInfoList);

            if (TextUtils.isEmpty(detailInfo.title)) {
                // An empty or null title hides the whole header. A null title is still formatted,
                // as the text null, but inside that hidden header.
                htmlTemplate = htmlTemplate.replace("<header", "<header class=\"hidden\"");
            }
            if (detailInfo.sourceType == NewsDetailInfo.SourceType.APP) {
                htmlTemplate = htmlTemplate.replace("browse-origin", "browse-origin hidden");
                htmlTemplate = htmlTemplate.replace("本文由唔哩优化排版，", "本文由唔哩优化排版");
            }

            // Adds a line break to stand in for the missing header's spacing.
            if (TextUtils.isEmpty(detailInfo.title))
                detailInfo.content = "<br>" + detailInfo.content;

            // NightModeConfig is read only here at load time; later switches go through
            // applyNightMode. Title and source are HTML-escaped, while content is inserted as raw
            // markup.
            String html = String.format(htmlTemplate,
                    NightModeConfig.isNightMode() ? "nightMode" : "",
                    detailInfo.title == null ? null : TextUtils.htmlEncode(detailInfo.title),
                    detailInfo.source == null ? null : TextUtils.htmlEncode(detailInfo.source),
                    TimeUtils.formatRelativeTime(detailInfo.createTime),
                    detailInfo.content);
            // The asset base URL lets the template's relative css/ and js/ paths resolve to files
            // in the app's assets.
            loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        } else {
            if (!TextUtils.isEmpty(detailInfo.srcLink)) {
                // 新浪的部分原文导致webview卡死
                if (detailInfo.srcLink.contains(".sina.com.")) {
                    // The user agent is changed only for matching links, but it stays in this
                    // view's settings for any later load.
                    getSettings().setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 5_1_1 like Mac OS X) AppleWebKit/534.46 (KHTML, like Gecko) Version/5.1 Mobile/9B206 Safari/7534.48.3");
                }
                // The source page is not the app's own: it gets neither bridge.
                removeJavascriptInterface("imagelistner");
                removeJavascriptInterface("newslistner");
                // An empty or null srcLink leaves the view with nothing loaded.
                loadUrl(detailInfo.srcLink);
            }
        }
    }

    /**
     * Replaces each ${{n}}$ token in content with a sized span whose data-index counts the tokens
     * in order and whose data-key is n. Empty or null content becomes "".
     */
    private String embedImages(String content, List<ImageInfo> imageList) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        } else {
            // Screen width in density-independent pixels: for example, 1080 px at density 3 gives
            // 360.
            double screenWidth = getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density;
            imageSrcList = new ArrayList<>();

            int i = 0;
            Pattern regex = Pattern.compile("\\$\\{\\{(\\d+)\\}\\}\\$");
            Matcher imgTag = regex.matcher(content);
            // The matcher scans the original text while replacements build a new string, so the
            // positions of later matches are unaffected.
            while (imgTag.find()) {
                // ${{1}}$
                String key = imgTag.group(1);

                ImageInfo info = null;
                if (imageList != null) {
                    for (int j = 0; j < imageList.size(); j++) {
                        info = imageList.get(j);
                        // Looks for the list entry whose key equals the token's digits.
                        if (info.key.equals(key == null ? "" : key)) {
                            break;
                        }
                    }
                }

                String src = (info != null ? info.url : null);
                String src300 = (info != null ? info.src : "");

                // A positive gifStatus marks the image as animated.
                boolean isGif = (info != null && info.gifStatus > 0);

                if (info != null) {
                    // Only tokens with image info add an entry, so this list can be shorter than
                    // the count of data-index values.
                    imageSrcList.add(src300);
                }

                // Wider images shrink to the screen width minus 30. With a 360 dp screen, a
                // 600-wide image gets 330 and a 300-wide one keeps 300. Height follows the
                // height-to-width ratio.
                int imgWidth = (int) (info == null ? 0.0 : info.width > screenWidth ? screenWidth - 30.0 : info.width);
                int imgHeight = (int) (info == null ? 0.0 : imgWidth * (info.height / info.width));
                // The height cap comes from a dimension resource, converted to dp the same way as
                // the screen width.
                float maxHeight = getResources().getDimension(R.dimen.y1620) / getResources().getDisplayMetrics().density;

                String exists = "width:" + imgWidth + "px;height:" + (imgHeight > maxHeight ? maxHeight : imgHeight) + "px;";
                if (isGif) {
                    // Off Wi-Fi, GIF spans get an extra play icon and an inner span, so playback
                    // can wait for a tap.
                    if (NetworkMonitor.isWifi()) {
                        exists = "<span class=\"img-box imgDefaultSet\" data-index=\"" + i + "\" " +
                                "data-key=\"" + key + "\" " +
                                "style=\"" + exists + "\">\n" +
                                "</span>";
                    } else {
                        exists = "<span class=\"img-box imgDefaultSet\" data-index=\"" + i + "\" " +
                                "data-key=\"" + key + "\" " +
                                "style=\"" + exists + "\">\n" +
                                "<i class=\"playBtn\"></i>\n" +
                                "<span></span>\n" +
                                "</span>";
                    }
                } else {
                    exists = "<span class=\"img-box imgDefaultSet\" data-index=\"" + i + "\" " +
                            "data-key=\"" + key + "\" " +
                            "style=\"" + exists + "\"></span>";
                }

                String oldString = imgTag.group();
                if (oldString == null)
                    oldString = "";

                // replace swaps every copy of the token, so a token repeated in the text is filled
                // by its first match.
                content = content.replace(oldString, exists);
                i++;
            }
        }

        return content;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Notifies the listener only once per gesture, on the initial press, and still passes the
        // event on so scrolling and links work.
        if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            listener.onWebViewTouched();
        }
        return super.onTouchEvent(event);
    }

    public void setCommentCount(int commentCount) {
        // Counts of zero or less call the page function with no argument.
        if (commentCount > 0) {
            loadUrl("javascript:setCommentCount(" + commentCount + ")");
        } else {
            loadUrl("javascript:setCommentCount()");
        }
    }

    public void setTextSize(int textSize) {
        loadUrl("javascript:resizeFontSize(" + textSize + ")");
    }

    public void applyNightMode() {
        // Sends the current global night-mode value to the page, where the template load only set
        // a body class.
        loadUrl("javascript:setNightMode(" + NightModeConfig.nightMode + ")");
    }

    private class PageClient extends NBSWebViewClient {
        /**
         * Set in onPageStarted so onPageFinished can log how long the load took.
         */
        long pageStartTime = 0;
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            long pageFinishTime = System.currentTimeMillis();
            Log.d("NewsDetailWebview", "*************onPageFinished " + pageFinishTime + ", used time: " + (pageFinishTime - pageStartTime));
            // Lifts the image block set in initWebView, now that the text has rendered.
            view.getSettings().setBlockNetworkImage(false);

            // Applies the saved text size to each finished page, which also covers source-link
            // loads.
            loadUrl("javascript:resizeFontSize(" + AppPreferences.getTextSize(activity.getApplicationContext()) + ")");

            // Tells the page script whether the device is on Wi-Fi (1) or not (0), along with the
            // image list, so it can decide how to load the images. This reads detailInfo, so
            // loadContent must have run.
            GifData data = new GifData();
            data.net = NetworkMonitor.isWifi() ? 1 : 0;
            data.imageList = detailInfo.newsImageInfoList;
            NewsDetailWebview.this.loadUrl("javascript:initLoadData(" + JsonUtils.toJson(data) + ")");

            if (listener != null) {
                listener.onPageFinished(view, url);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageStartTime = System.currentTimeMillis();
            Log.d("NewsDetailWebview", "*************onPageStarted: " + pageStartTime);
            if (listener != null) {
                listener.onPageStarted();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private class CustomChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    public class ShareJsInterface {

        @JavascriptInterface
        public void share(int scene) {
            Log.i("NewsDetailWebview", "---------share: " + scene);
            // maps the page's share index to the listener's share type
            final int[] sceneMap = {
                    0,
                    3,
                    2,
                    4,
                    1,
            };

            // For example, page scene 4 reaches the listener as share type 1, and scene 1 as type
            // 3.
            if (listener != null)
                listener.onShare(sceneMap[scene]);
        }

        @JavascriptInterface
        public void report() {
            Log.i("NewsDetailWebview", "---------report");
            // Logs analytics event 3021 with the article's id, type, categories and tag before
            // opening the report screen for this newsId.
            StatisticsAgent.onEvent(3021, new Object[] {
                    "newsId", newsId,
                    "newsType", newsType,
                    "categoryIds", detailInfo.categoryIds,
                    "tag", newsTag
            });
            Intent intent = new Intent(activity, ReportActivity.class);
            intent.putExtra("newsId", newsId);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        @JavascriptInterface
        public void origin() {
            Log.i("NewsDetailWebview", "---------origin");
            // Logs event 3007 and then opens the original article link in a separate
            // embedded-browser screen, passed under the extra loadingUrl.
            StatisticsAgent.onEvent(3007, new Object[] {
                    "newsId", newsId,
                    "newsType", newsType,
                    "categoryIds", detailInfo.categoryIds,
                    "tag", newsTag
            });

            Intent intent = new Intent(activity, WebEmbedActivity.class);
            intent.putExtra("loadingUrl", detailInfo.srcLink);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    public class ImageJsInterface {

        @JavascriptInterface
        public void openImage(final int index) {
            // Does nothing when no image was matched, including in source-link mode where
            // embedImages never ran.
            if (imageSrcList != null && !imageSrcList.isEmpty()) {
                StatisticsAgent.onEvent(3002, new Object[0]);

                // Bridge calls arrive off the UI thread, so the image viewer is started through
                // post on this view.
                post(new OpenImageRunnable(NewsDetailWebview.this, index));
            }
        }

        @JavascriptInterface
        public void hideTopBar() {
            if (listener != null)
                listener.onHideTopBar();
        }

        @JavascriptInterface
        public void jumpToComment() {
            // Records analytics event 3001 before handing the scroll-to-comments action to the
            // listener.
            StatisticsAgent.onEvent(3001, new Object[] {
                    "newsId", newsId,
                    "newsType", newsType,
                    "categoryIds", detailInfo.categoryIds,
                    "tag", newsTag
            });
            if (listener != null)
                listener.onJumpToComment();
        }
    }
}
