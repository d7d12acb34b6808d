/*
 * Sets the status bar background colour and text or icon brightness for an activity or dialog
 * window. Every public entry point funnels into applyStatusBarStyle, which does nothing below API
 * 21 and otherwise calls setStatusBarAppearance. That method uses the platform light-status-bar
 * flag on API 23 and up. Below 23 it detects the vendor ROM by reading system properties through
 * reflection and, if it recognises one, toggles a vendor-specific dark-icon flag. Otherwise it
 * falls back to a semi-transparent background.
 */
package ui.statusbar;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.core.graphics.ColorUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stateless static helper; every vendor check re-reads system properties on each call rather than
 * caching the result.
 */
public class StatusBarUtils {
    //检查是不是华为系统
    private static final String EMUI_VERSION_PROP = "ro.build.version.emui";
    //检查是不是Flyme系统
    private static final String DISPLAY_ID_PROP = "ro.build.display.id";
    //检查是不是MIUI系统
    private static final String MIUI_VERSION_PROP = "ro.miui.ui.version.name";
    /**
     * 设置亮色或者暗色模式时，如果是亮色，不用修改statusbar背景色，直接显示状态栏文字即可
     *
     * @param activity
     */
    public static boolean setLightStatusBar(Activity activity) {
        // Passes darkMode=false with a transparent colour, so on API 23+ the light-status-bar flag
        // is set and icons draw dark over whatever content lies beneath.
        return applyActivityStatusBar(activity, false, Color.TRANSPARENT);
    }


    /**
     * 设置亮色或者暗色模式时，使用statusBarColor设置statusbar对应的背景色
     *
     * @param activity
     * @param darkMode
     * @param statusBarColor
     * @return
     */
    public static boolean applyStatusBarStyle(Activity activity, Dialog dialog, boolean darkMode, int statusBarColor) {
        // Returns true on API 21 and up even if both activity and dialog are null, because
        // setStatusBarAppearance then returns without changing anything.
        boolean result = false;
        // API 21 is the level where Window.setStatusBarColor exists; below it nothing is changed
        // and false is returned.
        if (Build.VERSION.SDK_INT >= 21) {
            result = true;
            setStatusBarAppearance(activity, dialog, darkMode, statusBarColor);
        }
        return result;
    }

    /**
     * 设置亮色或者暗色模式时，使用statusBarColor设置statusbar对应的背景色
     *
     * @param activity
     * @param darkMode
     * @param statusBarColor
     * @return
     */
    public static boolean applyActivityStatusBar(Activity activity, boolean darkMode, int statusBarColor) {
        // A null dialog makes setStatusBarAppearance style the activity window, with content laid
        // out under the status bar.
        return applyStatusBarStyle(activity, null, darkMode, statusBarColor);
    }

    public static boolean applyDialogStatusBar(Dialog dialog) {
        // A null activity sends the dialog branch, which keeps only LAYOUT_STABLE so the dialog
        // content is not pushed under the status bar.
        return applyStatusBarStyle(null, dialog, false, Color.TRANSPARENT);
    }

    /**
     * 是不是EMUI3.0版本
     * @return
     */
    private static boolean isEmui30() {
        String version = getEmuiVersion();
        // Empty on non-EMUI devices, so this is false there.
        return version.contains("EmotionUI_3.0");
    }

    /**
     * 是不是EMUI3.1版本
     * @return
     */
    private static boolean isEmui31() {
        String version = getEmuiVersion();
        // Matches either the exact value "EmotionUI 3" or any value containing "EmotionUI_3.1".
        return "EmotionUI 3".equals(version) || version.contains("EmotionUI_3.1");
    }

    /**
     * 获取华为系统的版本
     * @return
     */
    private static String getEmuiVersion() {
        // isEmui reads the same property, so the property is fetched twice when the device is
        // EMUI.
        return isEmui()?getSystemProperty(EMUI_VERSION_PROP, ""):"";
    }

    /**
     * 获取系统显示的版本号
     * @return
     */
    private static String getDisplayId() {
        return getSystemProperty(DISPLAY_ID_PROP, "");
    }

    /**
     * 获取Flyme系统 显示的版本号
     * @return
     */
    private static String getFlymeDisplayId() {
        // The Flyme version is taken from the general display id, which is only trusted once
        // isFlyme has found "flyme" in it.
        return isFlyme()?getSystemProperty(DISPLAY_ID_PROP, ""):"";
    }

    /**
     * 获取miui的版本
     * @return
     */
    private static String getMiuiVersionName() {
        return isMiui()?getSystemProperty(MIUI_VERSION_PROP, ""):"";
    }

    /**
     * 获取系统属性值
     * @param key
     * @param defaultValue
     * @return
     */
    private static String getSystemProperty(String key,String defaultValue) {
        Class<?> spClz = null;
        String value = defaultValue;
        try {
            // SystemProperties is not public API, so it is reached by reflection; any failure
            // leaves value at defaultValue.
            spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class, String.class);
            // get is static, so the receiver argument spClz is ignored by invoke.
            value = (String) method.invoke(spClz, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 设置系统 statusbar 的模式和颜色（系统版本的，vender系统的会在下面代码中判断）
     *
     * @param activity
     * @param darkMode
     * @param statusBarColor
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static void setStatusBarAppearance(Activity activity,Dialog dialog, boolean darkMode, int statusBarColor) {
        //设置状态栏打开时主题
        //SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 状态栏主题为明亮模式，这个属性在API 19 不起效，只能在API>=23 时使用
        //SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN：Activity全屏显示，但状态栏不会被覆盖掉，而是正常显示，只是Activity顶端布局部分会被覆盖住。
        //SYSTEM_UI_FLAG_FULLSCREEN : Activity全屏显示，且状态栏被隐藏覆盖掉。
        //SYSTEM_UI_FLAG_IMMERSIVE: 导航栏和活动栏都隐藏了，下拉状态栏后会显示状态栏，过一段时间或者操作其他控件状态栏又会自动隐藏，View是可以获取到焦点，可以接收到触摸输入事件。
        //SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 导航栏和活动栏都隐藏了，下拉状态栏后会显示状态栏，不会自己隐藏， View可以获取到焦点，可以接收到触摸输入事件。
        //WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS（这个方法只能在5.0以上设备上使用）：状态栏背景色可被改变，在Lollipop上，statusbar的背景色默认是黑色的，显示状态栏要设置statusbar的颜色，Activity全屏显示，此状态栏会覆盖在Activity上面，默认是黑色的，可以改变其颜色，且Activity的顶部布局部分不会被覆盖
        Window window = null;
        int vis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The dialog is checked first; if both are given, the dialog window is styled and the
        // activity is ignored.
        if(dialog!=null) {
            window = dialog.getWindow();
            vis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else if(activity!=null) {
            window = activity.getWindow();
            vis = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            return;
        }
        // Applied first on every path; the fallback branch below overwrites it with its own
        // blended colour.
        window.setStatusBarColor(statusBarColor);
        boolean shouldChangeStatusbarTextColor = false;//默认不用改变状态栏文字颜色
        // 根据当前的系统版本个vender设置文字颜色
        if (Build.VERSION.SDK_INT >= 23) {
            //6.0及以上可设置状态栏颜色
            shouldChangeStatusbarTextColor = true;
        } else if (isMiui6OrLater()) {
            //6.0之前miui需要改变状态栏文字颜色
            setMiuiDarkStatusBarMode(window, !darkMode);
        } else if (isFlyme4OrLater()) {
            //6.0之前flyme需要改变状态栏文字颜色
            setMeizuDarkStatusBarIcon(window, !darkMode);
        } else {
            //api<23 && 没有改变状态背景色的系统，使用半透明alpha设置状态栏背景，使得在浅色主题如果状态栏看不清，但是不影响挂件的能见度
            window.setStatusBarColor(ColorUtils.blendARGB(darkMode ? 0xFF252428 : Color.WHITE, 0, 0.2f));
            shouldChangeStatusbarTextColor = false;
        }
        if (shouldChangeStatusbarTextColor) {
            // Example: an activity window with darkMode=false becomes LAYOUT_FULLSCREEN |
            // LAYOUT_STABLE | LIGHT_STATUS_BAR, giving dark icons; darkMode=true clears that bit
            // for light icons.
            vis = darkMode ? (vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : (vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // setSystemUiVisibility replaces the decor view's flags wholesale, so any flags previously
        // set there are overwritten.
        window.getDecorView().setSystemUiVisibility(vis);
    }

    private static boolean isEmui() {
        return !TextUtils.isEmpty(getSystemProperty(EMUI_VERSION_PROP, ""));
    }

    private static boolean isFlyme() {
        return getDisplayId().toLowerCase().contains("flyme");
    }

    private static boolean isFlyme4OrLater() {
        String displayId = getFlymeDisplayId();
        if (displayId.isEmpty()) {
            return false;
        }
        try {
            //flyme OS 4.x.x.xA
            if (displayId.toLowerCase().contains("os")) {
                // For "flyme OS 4.x.x.xA" index 9 is the major digit; a non-digit there throws
                // NumberFormatException, which yields false.
                return Integer.valueOf(displayId.substring(9, 10)) >= 4;
            }
            //flyme 4.x.x.xA
            return Integer.valueOf(displayId.substring(6, 7)) >= 4;
        } catch (NumberFormatException e) {
        }
        return false;
    }

    private static boolean isFlyme5() {
        String displayId = getFlymeDisplayId();
        if (displayId.isEmpty()) {
            return false;
        }
        try {
            //flyme OS 5.x.x.xA
            if (displayId.toLowerCase().contains("os")) {
                // Same digit positions as isFlyme4OrLater, but this requires the major version to
                // be exactly 5.
                return Integer.valueOf(displayId.substring(9, 10)) == 5;
            }
            //flyme 5.x.x.xA
            return Integer.valueOf(displayId.substring(6, 7)) == 5;
        } catch (NumberFormatException e) {
        }
        return false;
    }
    private static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty(MIUI_VERSION_PROP, ""));
    }

    private static boolean isMiui6OrLater() {
        String mVersionName = getMiuiVersionName();
        if(mVersionName.isEmpty()) {
            return false;
        }
        try {
            // Drops the first character of the version name, e.g. "V12" gives 12, which is at
            // least 6; a non-numeric remainder returns false.
            return Integer.valueOf(mVersionName.substring(1)) >= 6;
        } catch (NumberFormatException e) {
        }
        return false;
    }

    private static void setMeizuDarkStatusBarIcon(Window window, boolean isDark) {
        if (window == null) {
            return;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag constant is static, hence getInt(null); the per-window bits live in the
            // instance field meizuFlags of the window's own LayoutParams.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (isDark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Editing lp alone does not reach the window; setAttributes pushes the modified flags
            // so the icon colour changes.
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setMiuiDarkStatusBarMode(Window window, boolean isDark) {
        if (window == null) {
            return;
        }
        Class clazz = window.getClass();
        try {
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            // setExtraFlags(flags, mask) only alters the bits in mask, so passing the flag sets it
            // and passing 0 clears it while leaving other extra flags untouched.
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (isDark) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
