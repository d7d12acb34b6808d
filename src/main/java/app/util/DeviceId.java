package app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.prefs.SharedPrefsUtils;

import java.util.UUID;

/**
 * This class helps to create an unique ID for each device.
 */
public class DeviceId {

    /**
     * Preference key of the stored device ID.
     */
    private static final String DEVICE_ID_KEY = "deviceId";

    /**
     * Reads the stored device ID.
     */
    private static String getStoredDeviceId(Context context) {
        // Reading and saving must use the same "dream_pre" file and key, or a new ID is made on
        // the next call.
        return SharedPrefsUtils.getString(context, "dream_pre", DEVICE_ID_KEY, "");
    }

    /**
     * Gets the unique ID of this device, creating and storing it on first use.<br>
     * <br>
     * {@code context} - specify application context to init data source.<br>
     * {@code ensureStable} - not used.
     */
    public static String getDeviceId(Context context, boolean ensureStable) {
        // Retrieve ID from storage
        String storedDeviceId = getStoredDeviceId(context);
        // An empty stored value counts as absent, so an ID is created again.
        if (TextUtils.isEmpty(storedDeviceId)) {
            // Prepare a value for device ID
            String deviceId;

            // Query for Android ID
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Without an Android ID, the hash includes the current time and a random UUID, so
            // every generation differs. Only storing the result keeps it stable.
            if (TextUtils.isEmpty(androidId)) {
                // Create a random ID (always changed)
                String os = "ser:" + Build.SERIAL;
                String device = "add:" + Build.MANUFACTURER + Build.BRAND;
                String model = Build.MODEL;
                String time = "time:" + System.currentTimeMillis();
                String nonce = "nonce:" + UUID.randomUUID().toString();
                deviceId = CryptoUtils.hash(";" + os + ";" + device + model + time + nonce);
            } else {
                deviceId = CryptoUtils.hash(androidId);
            }

            // Store it so later calls return the same ID
            saveDeviceId(context, deviceId);
            return deviceId;
        } else {
            return storedDeviceId;
        }
    }

    /**
     * Creates a fragment tag in the "android:switcher" format.
     */
    public static String createSwitcherTag(int type, long id) {
        // For type 2 and id 5 this gives "android:switcher:2:5".
        return ("android:switcher:" + type + ":" + id);
    }

    /**
     * Stores the device ID.
     */
    private static void saveDeviceId(Context context, String deviceId) {
        SharedPrefsUtils.putString(context, "dream_pre", DEVICE_ID_KEY, deviceId);
    }
}
