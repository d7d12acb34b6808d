/*
 * Keeps process-wide state for the older screens in static fields and keeps credit data in a
 * preferences file. The switches and the snapshot live only in memory and are lost when the
 * process ends. Credit info and policy survive as JSON strings: put serializes with JsonUtils and
 * get parses the stored string back. Image themes are read fresh from assets on each call.
 */
package com.teldalin.cronus.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.teldalin.cronus.bean.JsonUtils;
import com.teldalin.cronus.bean.credit.CreditInfo;
import com.teldalin.cronus.bean.credit.CreditPolicy;
import com.teldalin.cronus.bean.news.ImageTheme;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import app.prefs.SharedPrefsUtils;

/**
 * What the older news and credit screens share: the barrage and debug switches, the snapshot that a
 * news page hands to the image editor, the editor's themes and stamps (assets/image_theme.json),
 * and the last credit and credit policy received (preferences file "credit_store").
 */
public class CreditStore {

    /**
     * Preferences file shared by the credit info and credit policy keys.
     */
    private static final String NAME = "credit_store";

    /**
     * The barrage switch of the news pages (DetailsActivity) and of the atlas pages (AtlasActivity).
     */
    public static boolean barrageClosed;
    public static boolean barrageOff;

    /**
     * Shows the news pages' debug entry.
     */
    public static boolean debugEnabled;

    /**
     * A single slot: whichever of setSnapshot or setEditImage ran last decides what getBitmap
     * returns. The reference stays held until it is replaced.
     */
    private static Bitmap snapshot;

    public static void setSnapshot(Bitmap bitmap) {
        snapshot = bitmap;
    }

    /**
     * Writes the same field as setSnapshot.
     */
    public static void setEditImage(Bitmap bitmap) {
        snapshot = bitmap;
    }

    /**
     * The last snapshot set, for the image editor and the image share screen.
     */
    public static Bitmap getBitmap() {
        // Null until one of the setters has been called.
        return snapshot;
    }

    /**
     * @return null when the asset is missing or unreadable
     */
    public static ImageTheme parseImageTheme(Context context) {
        // The "\\A" delimiter makes next() return the whole stream as one token.
        // Try-with-resources closes both the scanner and the asset stream.
        try (InputStream in = context.getAssets().open("image_theme.json"); Scanner scanner = new Scanner(in, "UTF-8")) {
            return JsonUtils.fromJson(scanner.useDelimiter("\\A").next(), ImageTheme.class);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static CreditInfo getCreditInfo(Context context) {
        return JsonUtils.fromJson(SharedPrefsUtils.getString(context, NAME, "credit_info", null), CreditInfo.class);
    }

    public static void putCreditInfo(Context context, CreditInfo info) {
        // Overwrites any earlier value under "credit_info" with the JSON of info.
        SharedPrefsUtils.putString(context, NAME, "credit_info", JsonUtils.toJson(info));
    }

    public static CreditPolicy getCreditPolicy(Context context) {
        return JsonUtils.fromJson(SharedPrefsUtils.getString(context, NAME, "credit_policy", null), CreditPolicy.class);
    }

    public static void putCreditPolicy(Context context, CreditPolicy policy) {
        // Overwrites any earlier value under "credit_policy".
        SharedPrefsUtils.putString(context, NAME, "credit_policy", JsonUtils.toJson(policy));
    }
}
