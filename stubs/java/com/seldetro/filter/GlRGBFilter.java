/*
 * Stand-in for the video composer library's GlRGBFilter (per-channel colour scaling, 1.0 each by
 * default, Mp4Composer-android renamed com.seldetro; not available here).
 */
package com.seldetro.filter;

public class GlRGBFilter extends GlFilter {

    public GlRGBFilter() {
    }
}
