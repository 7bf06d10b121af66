/*
 * Stand-in for the video composer library's GlFilter (an OpenGL pass-through shader in
 * Mp4Composer-android, renamed com.seldetro; not available here). The stand-in composer draws no
 * frames, so a filter only names itself.
 */
package com.seldetro.filter;

public class GlFilter {

    public GlFilter() {
    }
}
