/*
 * Sets TextView text either from an HTML string or as a fully underlined plain string.
 */
package app.util;

import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

/**
 * 文本工具类
 */
public class TextUtils2 {

    /**
     * 显示带HTML标记（如&lt;font color&gt;）的文本
     */
    public static void setText(TextView textView, String html) {
        // A null html clears the view instead of being parsed.
        textView.setText(html == null ? null : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
    }

    /**
     * 显示为带下划线的链接样式，点击由调用方处理
     */
    public static void setLinkText(TextView textView, String text) {
        SpannableString spannable = new SpannableString(text);
        // The span covers the whole text; no click handler is attached here.
        spannable.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        textView.setText(spannable);
    }
}
