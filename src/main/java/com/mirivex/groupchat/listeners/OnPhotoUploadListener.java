package com.mirivex.groupchat.listeners;

/**
 * Receives the raw server reply of an upload.
 */
public interface OnPhotoUploadListener {

    void onPhotoUpload(String response);
}
