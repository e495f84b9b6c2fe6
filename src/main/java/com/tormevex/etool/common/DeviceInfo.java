package com.tormevex.etool.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device's identifiers, which name an anonymous user.
 */
public class DeviceInfo {
    private final Context context;

    private DeviceInfo(Context context) {
        // The application context is kept, so no activity is held by this object.
        this.context = context.getApplicationContext();
    }

    public static DeviceInfo from(Context context) {
        return new DeviceInfo(context);
    }

    /** The IMEI, or null where the phone state may not be read. */
    public String getImei() {
        try {
            // Without permission to read phone state this throws, which gives null.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public String getAndroidId() {
        // This needs no permission, so it still names the device when the IMEI is null.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
