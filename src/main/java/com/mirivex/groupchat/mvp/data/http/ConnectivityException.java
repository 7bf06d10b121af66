/*
 * Reports a missing connection as an IOException with a fixed message.
 */
package com.mirivex.groupchat.mvp.data.http;

import java.io.IOException;

public class ConnectivityException extends IOException {
    @Override
    public String getMessage() {
        return "No Internet Connection";
    }
}
