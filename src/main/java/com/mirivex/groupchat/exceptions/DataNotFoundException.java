package com.mirivex.groupchat.exceptions;

/**
 * Raised when a request brings back no usable data.
 */
public class DataNotFoundException extends Exception {

    public DataNotFoundException(String message) {
        super(message);
    }
}
