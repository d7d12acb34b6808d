/*
 * Looks up resource IDs and strings by name at run time through Resources.getIdentifier. Each
 * short method fills in the caller's own package name and forwards to its InPackage variant. That
 * variant keeps the given Context's Resources and changes only the package searched.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

public abstract class ResourceUtils {

    /*
     * Drawable's support.
     */

    public static int getDrawableId(Context context, String drawableName) {
        return getDrawableIdInPackage(context, drawableName, context.getPackageName());
    }

    public static int getDrawableIdInPackage(Context context, String drawableName, String packageName) {
        Resources packageRes = context.getResources();
        // getIdentifier returns 0 when no drawable of that name exists, so callers must check for
        // 0.
        return packageRes.getIdentifier(drawableName, "drawable", packageName);
    }

    /*
     * Mipmap's support.
     */

    public static int getMipmapId(Context context, String mipmapName) {
        return getMipmapIdInPackage(context, mipmapName, context.getPackageName());
    }

    public static int getMipmapIdInPackage(Context context, String mipmapName, String packageName) {
        Resources packageRes = context.getResources();
        return packageRes.getIdentifier(mipmapName, "mipmap", packageName);
    }

    /*
     * String's support.
     */

    public static String getString(Context context, String stringName) {
        return getStringInPackage(context, stringName, context.getPackageName());
    }

    public static String getStringInPackage(Context context, String stringName, String packageName) {
        Resources packageRes = context.getResources();
        // There is no 0 check here: an unknown name passes 0 to getString, which throws
        // Resources.NotFoundException.
        return packageRes.getString(packageRes.getIdentifier(stringName, "string", packageName));
    }

}
