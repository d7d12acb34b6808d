/*
 * Small static text helpers: copying to the clipboard with a toast, turning byte counts into
 * readable sizes, and masking or checking user-entered strings. formatNickName uses maskPhone, but
 * only for nicknames that look like phone numbers.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Locale;

/**
 * 剪贴板工具类
 */
public class ClipboardUtil {

    /**
     * 复制文本到剪贴板，并提示复制成功
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is created with no label and holds just the text.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtils.showToast(context, "复制成功", Toast.LENGTH_SHORT);
    }

    /**
     * 字节数显示为B、KB、MB或GB，如1536 -> "1.50KB"
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            // Anything below 1024, negative values included, is printed as whole bytes with no
            // decimals.
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // Divides by 1024 per step while the value is still at least 1024, stopping at GB.
        // Example: 5,368,709,120 bytes gives 5,242,880 KB, then 5,120 MB, then "5.00GB"; larger
        // counts stay in GB as a big number.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.US fixes the decimal separator as a dot, whatever the device locale.
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    /**
     * 隐藏手机号中间四位，如13812345678 -> 138****5678
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            // Shorter or null input is returned as is.
            return phone;
        }
        // Keeps the first three and last four characters; a longer string still gets exactly four
        // stars, so its extra middle characters are dropped.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 去掉首尾空白后至少有minLength个字符
     */
    public static boolean isValidContent(String content, int minLength) {
        return content != null && content.trim().length() >= minLength;
    }

    /**
     * 以手机号为昵称时隐藏中间四位
     */
    public static String formatNickName(String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            return "";
        }
        // The pattern needs exactly 11 digits starting with 1, and only then is the value masked.
        return nickName.matches("^1[0-9]{10}$") ? maskPhone(nickName) : nickName;
    }
}
