/*
 * Checks the two web hosting screens as the host starts them with pageTitle and loadingUrl, with
 * no server involved, since the shadow only records the URLs. WebActivity puts a plain WebView at
 * web_container and appends a time parameter to the URL. WebEmbedActivity puts an X5WebView there
 * that wraps the WebView, and it loads the URL unchanged. The tests reach the inner view and drive
 * its clients through Robolectric shadows. They check progress, link handling, back and close, and
 * file choosing.
 */
package com.teldalin.cronus.ui.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.widget.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host starts each web page with the extras pageTitle and loadingUrl.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static final String TITLE = "隐私政策";
    private static final String URL = "http://127.0.0.1:8080/wuli/app/privacy/privacy.html";

    /**
     * Starts with the default URL; the overload below lets a test pass a URL that already has a
     * query.
     */
    private static <T extends Activity> T start(Class<T> type) {
        return start(type, URL);
    }

    private static <T extends Activity> T start(Class<T> type, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("pageTitle", TITLE)
                .putExtra("loadingUrl", url);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void webActivityShowsTheTitleAndLoadsTheUrl() {
        WebActivity activity = start(WebActivity.class);
        assertEquals(TITLE, ((TextView) activity.findViewById(R.id.text_title_word)).getText().toString());
        WebView webView = activity.findViewById(R.id.web_container);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // The URL has no query, so the time is added with "?t=".
        assertTrue(loaded, loaded.startsWith(URL + "?t="));

        activity.findViewById(R.id.img_title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webActivityAddsTheTimeToTheQueryOfAnAdvertLink() {
        String advert = "http://127.0.0.1:8080/wuli/app/share/?newsId=n100101&newsType=NEWS";
        WebView webView = start(WebActivity.class, advert).findViewById(R.id.web_container);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // This link already has a query, so "&t=" is used; the separator depends on whether a "?"
        // is present.
        assertTrue(loaded, loaded.startsWith(advert + "&t="));
    }

    @Test
    public void webEmbedActivityLoadsTheUrlInItsX5ViewAndGoesBackInThePageFirst() {
        WebEmbedActivity activity = start(WebEmbedActivity.class);
        assertEquals(TITLE, ((TextView) activity.findViewById(R.id.text_title_word)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_title_close).getVisibility());
        // Unlike WebActivity, the container's first child is the X5WebView, and the WebView is
        // inside it.
        View x5 = ((ViewGroup) activity.findViewById(R.id.web_container)).getChildAt(0);
        assertTrue(x5 instanceof X5WebView);
        WebView webView = (WebView) ((ViewGroup) x5).getChildAt(0);
        ShadowWebView shadow = shadowOf(webView);
        // Loaded as given, with no time parameter.
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // the page's callbacks reach the activity through the X5 clients
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        // The chrome client's progress is copied to the bar, and the page-finished callback then
        // hides the bar.
        assertEquals(40, ((android.widget.ProgressBar) activity.findViewById(R.id.loading_progress)).getProgress());
        shadow.getWebViewClient().onPageFinished(webView, URL);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_progress).getVisibility());
        // A tel: link returns true, so the web view does not load it; it is handed to an
        // ACTION_VIEW intent instead.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // While the page has history, back steps back once and the screen stays open; once there
        // is no history, back finishes it.
        shadow.setCanGoBack(true);
        activity.findViewById(R.id.img_title_back).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadow.setCanGoBack(false);
        activity.findViewById(R.id.img_title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webEmbedActivityCloseFinishesAtOnce() {
        WebEmbedActivity activity = start(WebEmbedActivity.class);
        WebView webView = (WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.web_container)).getChildAt(0)).getChildAt(0);
        shadowOf(webView).setCanGoBack(true);
        // Close finishes even though the page could still go back.
        activity.findViewById(R.id.img_title_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webEmbedActivityHandsThePickedFileToThePage() {
        WebEmbedActivity activity = start(WebEmbedActivity.class);
        WebView webView = (WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.web_container)).getChildAt(0)).getChildAt(0);
        List<Uri[]> answers = new ArrayList<>();
        Uri picked = Uri.parse("content://media/external/images/1");
        // Two rounds: one picks a file and one is cancelled with a null result. In each round the
        // chooser wraps ACTION_GET_CONTENT and the answer comes back through receiveResult.
        for (Intent result : new Intent[]{new Intent().setData(picked), null}) {
            assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, null));
            ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
            Intent content = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
            shadowOf(activity).receiveResult(chooser.intent, result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        }
        // Each round answers its callback exactly once: first with an array holding the picked
        // Uri, then with null.
        assertEquals(2, answers.size());
        assertArrayEquals(new Uri[]{picked}, answers.get(0));
        assertNull("cancelled", answers.get(1));
    }
}
