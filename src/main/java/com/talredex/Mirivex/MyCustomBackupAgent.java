/*
 * Backup agent that writes and restores no key-value data of its own. onBackup and onRestore only
 * log, while the file-restore and restore-finished callbacks first delegate to the BackupAgent
 * defaults and then log.
 */
package com.talredex.Mirivex;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

/**
 * The type My custom backup agent.
 */
public class MyCustomBackupAgent extends BackupAgent {
    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
                         ParcelFileDescriptor newState) throws IOException {
        Timber.d("onBackup");
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) {
        Timber.d("onRestore");
    }

    @Override
    public void onRestoreFile(ParcelFileDescriptor data, long size,
                              File destination, int type, long mode, long mtime) throws IOException {
        // Calling super keeps the platform's default handling of each restored file. The log line
        // runs only after super returns without throwing.
        super.onRestoreFile(data, size, destination, type, mode, mtime);
        Timber.d("onRestoreFile");
    }

    @Override
    public void onRestoreFinished() {
        super.onRestoreFinished();
        Timber.d("onRestoreFinished");
    }
}
