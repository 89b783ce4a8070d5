/*
 * Produces a per-install device ID string. On first call it hashes a concatenation of build
 * properties and the Android ID into a name-based UUID, falling back to a random UUID if that
 * fails. It then caches the result in private preferences, so later calls return the stored value
 * unchanged.
 */
package com.cydatro.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public class Device {

    static private final String PREFS_FILE = "ftd.xml";
    static private final String PREFS_DEVICE_ID = "d_id";

    /**
     * Returns the cached ID when present; otherwise derives it, stores it with a synchronous
     * commit and returns it, so only the first caller pays the disk write.
     */
    static public String getID(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id == null) {
            UUID uuid;
            try {
                // The same input bytes always give the same UUID, so devices reporting identical
                // info get identical IDs.
                uuid = UUID.nameUUIDFromBytes(getInfo(context).getBytes("utf8"));
            } catch (Exception e) {
                Log.e("stattool", "random:" + e.toString());
                uuid = UUID.randomUUID();
            }
            id = uuid.toString();
            prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
        }
        Log.i("stattool", "dId:" + id);
        return id;
    }

    static private String getInfo(Context context) {
        StringBuffer sbDeviceInfo = new StringBuffer();
        sbDeviceInfo.append(Build.BOARD);
        sbDeviceInfo.append(Build.BOOTLOADER);
        sbDeviceInfo.append(Build.BRAND);
        sbDeviceInfo.append(Build.CPU_ABI);
        sbDeviceInfo.append(Build.CPU_ABI2);
        sbDeviceInfo.append(Build.DEVICE);
        sbDeviceInfo.append(Build.HOST);
        sbDeviceInfo.append(Build.DISPLAY);
        sbDeviceInfo.append(Build.getRadioVersion());
        sbDeviceInfo.append(Build.FINGERPRINT);
        sbDeviceInfo.append(Build.HARDWARE);
        sbDeviceInfo.append(Build.MANUFACTURER);
        sbDeviceInfo.append(Build.MODEL);
        sbDeviceInfo.append(Build.SERIAL);
        sbDeviceInfo.append(Build.PRODUCT);
        sbDeviceInfo.append(Build.TAGS);
        sbDeviceInfo.append(Build.TIME);
        sbDeviceInfo.append(Build.TYPE);
        sbDeviceInfo.append(Build.USER);
        try {
            // A failure reading the Android ID is logged and skipped, so the string is still built
            // from the build fields alone.
            sbDeviceInfo.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            Log.e("stattool", "android_id:" + e.toString());
        }
        return sbDeviceInfo.toString();
    }

}
