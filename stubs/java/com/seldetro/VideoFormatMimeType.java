/*
 * Stand-in for the video composer library's VideoFormatMimeType (Mp4Composer-android, renamed
 * com.seldetro; not available here).
 */
package com.seldetro;

public enum VideoFormatMimeType {
    HEVC("video/hevc"),
    AVC("video/avc"),
    MPEG4("video/mp4v-es"),
    H263("video/3gpp"),
    AUTO("");

    private final String format;

    VideoFormatMimeType(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
}
