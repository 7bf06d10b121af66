package com.seldetro.source;

import androidx.annotation.NonNull;

import java.io.FileDescriptor;

/**
 * The data source to compress
 */
public interface DataSource {
    /**
     * Listener interface
     */
    interface Listener {
        /**
         * Called when an error occurred
         *
         * @param exception the thrown exception
         */
        void onError(Exception exception);
    }

    @NonNull
    FileDescriptor getFileDescriptor();
}
