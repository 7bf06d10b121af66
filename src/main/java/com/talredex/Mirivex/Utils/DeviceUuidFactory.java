package com.talredex.Mirivex.Utils;

import android.content.Context;

/**
 * The installation's device id (made and kept by the group part's DeviceUuidFactory, so both
 * parts send the same id).
 */
public class DeviceUuidFactory extends com.mirivex.groupchat.utilities.DeviceUuidFactory {

    public DeviceUuidFactory(Context context) {
        super(context);
    }
}
