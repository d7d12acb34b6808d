package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

/**
 * 剪贴板工具类
 */
public class ClipboardUtil {

    /**
     * 复制文本到剪贴板，并提示复制成功
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtils.showToast(context, "复制成功", Toast.LENGTH_SHORT);
    }
}
