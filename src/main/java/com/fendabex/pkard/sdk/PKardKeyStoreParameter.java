package com.fendabex.pkard.sdk;

import android.content.Context;

import java.security.KeyStore;

/**
 * Protection parameters for the PKard key store.
 */
public final class PKardKeyStoreParameter implements KeyStore.ProtectionParameter {
    /**
     * Creates parameters with the given flags.
     *
     * @see Builder
     */
    private PKardKeyStoreParameter(int flags) {
        this.mFlags = flags;
    }

    /**
     * Returns if encryption/decryption is required.
     * @hide
     */
    public boolean isEncryptionRequired() {
        return (mFlags & FLAG_ENCRYPTED) != 0;
    }

    /**
     * Returns the flags for these parameters.
     * @hide
     */
    public int getFlags() {
        return mFlags;
    }

    /**
     * Use default flags for these parameters.
     */
    public static final int FLAG_NONE = 0;

    /**
     * Encryption/decryption is required.
     */
    public static final int FLAG_ENCRYPTED = 1;

    private int mFlags;

    public static final class Builder {

        /**
         * Creates a new instance of the {@code Builder} with the specified {@code context}.
         */
        public Builder(Context context) {
            if (context == null) {
                throw new NullPointerException("context == null");
            }
        }

        /**
         * Sets whether encryption/decryption is required.
         */
        public Builder setEncryptionRequired(boolean required) {
            if (required) {
                mFlags |= FLAG_ENCRYPTED;
            } else {
                mFlags &= ~FLAG_ENCRYPTED;
            }
            return this;
        }

        /**
         * Creates a new instance of {@code PKardKeyStoreParameter} configured with
         * the flags from this {@code Builder}.
         */
        public PKardKeyStoreParameter build() {
            return new PKardKeyStoreParameter(mFlags);
        }

        private int mFlags;
    }
}
