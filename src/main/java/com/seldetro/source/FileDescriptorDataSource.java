/*
 * DataSource that simply holds a FileDescriptor given at construction and hands it back.
 */
package com.seldetro.source;

import androidx.annotation.NonNull;

import java.io.FileDescriptor;

/**
 * A data source that represents a simple FileDescriptor.
 */
public class FileDescriptorDataSource implements DataSource {
    private final FileDescriptor fileDescriptor;

    public FileDescriptorDataSource(final FileDescriptor fileDescriptor) {
        this.fileDescriptor = fileDescriptor;
    }

    @NonNull
    @Override
    public FileDescriptor getFileDescriptor() {
        // Returns the descriptor passed to the constructor, unchanged, on every call.
        return fileDescriptor;
    }
}
