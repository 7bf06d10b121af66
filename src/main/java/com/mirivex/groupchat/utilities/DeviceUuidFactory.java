/*
 * Keeps one device UUID per installation. The first constructor call loads it from the device_id
 * preference, or makes a random one and stores it there. getDeviceUuid reads it, so a constructor
 * must have run first.
 */
package com.mirivex.groupchat.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A device id that stays the same for this installation: made once and kept in the preferences.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    /**
     * Shared by every instance; volatile so the unlocked null check sees a fully set value.
     */
    private static volatile UUID uuid;

    public DeviceUuidFactory(Context context) {
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id != null) {
                        uuid = UUID.fromString(id);
                    } else {
                        uuid = UUID.randomUUID();
                        // apply() saves in the background; the field already holds the value.
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
                    }
                }
            }
        }
    }

    public String getDeviceUuid() {
        return uuid.toString();
    }
}
