/*
 * Stand-in for the video composer library's FillMode (Mp4Composer-android, renamed com.seldetro;
 * not available here).
 */
package com.seldetro;

public enum FillMode {
    PRESERVE_ASPECT_FIT,
    PRESERVE_ASPECT_CROP,
    CUSTOM
}
