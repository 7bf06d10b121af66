package com.talredex.Mirivex;

import android.os.ResultReceiver;

import org.robolectric.annotation.Implements;

/**
 * Test host, registered in robolectric.properties in place of Robolectric's own ResultReceiver shadow, which calls
 * onReceiveResult on the sender's thread: with no method of its own, the framework's send runs, which posts the result
 * to the receiver's Handler (on that Handler's thread), as on a device.
 */
@Implements(ResultReceiver.class)
public class ShadowHandlerResultReceiver {
}
