/*
 * Loads a color state list through ContextCompat and a drawable through AppCompat's restricted
 * ResourceManagerInternal. The class-level SuppressLint silences the lint warning for that
 * restricted API.
 */
package app.resource;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

/**
 * <pre>
 *     desc   : 系统资源获取帮助类
 * </pre>
 */
@SuppressLint("RestrictedAPI")
public final class ResourceHelper {

    private ResourceHelper() {
        // 私有构造方法
    }

    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }

    /**
     * Marked Nullable, so callers must handle a null result from the resource manager.
     */
    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

}
