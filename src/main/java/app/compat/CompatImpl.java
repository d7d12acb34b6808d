/*
 * Wraps framework calls that exist only from a given API level, with one nested holder class per
 * level (15, 18 and 21) and private constructors so nothing is instantiated. Each holder is marked
 * @RequiresApi, so callers must check the device's SDK level before calling it. @DoNotInline keeps
 * each call inside its own small method, so the newer API reference stays out of the caller's body
 * and older devices never resolve it.
 */
package app.compat;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <pre>
 *     desc   : 兼容实现类
 * </pre>
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class CompatImpl {

    private CompatImpl() {
        // 私有构造方法
    }

    @RequiresApi(15)
    public static class Api15Impl {

        private Api15Impl() {
            // 私有构造方法
        }

        /**
         * Writes the result into outValue in place rather than returning it; resolveRefs decides
         * whether resource references are followed to their final value.
         */
        @DoNotInline
        public static void getValueForDensity(@NonNull Resources res, int id,
                                              int density, @NonNull TypedValue outValue, boolean resolveRefs) {
            res.getValueForDensity(id, density, outValue, resolveRefs);
        }
    }

    @RequiresApi(18)
    public static class Api18Impl {

        private Api18Impl() {
            // 私有构造方法
        }

        /**
         * When cancel is true, this animator is cancelled automatically once another
         * ObjectAnimator with the same target and properties starts.
         */
        @DoNotInline
        public static void setAutoCancel(@NonNull ObjectAnimator anim, boolean cancel) {
            anim.setAutoCancel(cancel);
        }
    }

    @RequiresApi(21)
    public static class Api21Impl {

        private Api21Impl() {
            // 私有构造方法
        }

        @DoNotInline
        public static int getChangingConfigurations(@NonNull TypedArray typedArray) {
            return typedArray.getChangingConfigurations();
        }

        /**
         * Theme may be null; parse failures propagate as IOException or XmlPullParserException
         * instead of being caught here.
         */
        @DoNotInline
        @NonNull
        public static Drawable createFromXmlInner(@NonNull Resources resources,
                                                  @NonNull XmlPullParser parser, @NonNull AttributeSet attrs,
                                                  @Nullable Resources.Theme theme) throws IOException, XmlPullParserException {
            return Drawable.createFromXmlInner(resources, parser, attrs, theme);
        }

        /**
         * Inflates into the given drawable, changing that object in place instead of creating a
         * new one.
         */
        @DoNotInline
        public static void inflate(@NonNull Drawable drawable, @NonNull Resources res,
                                   @NonNull XmlPullParser parser, @NonNull AttributeSet attrs, @Nullable Resources.Theme theme)
                throws IOException, XmlPullParserException {
            drawable.inflate(res, parser, attrs, theme);
        }


    }
}
