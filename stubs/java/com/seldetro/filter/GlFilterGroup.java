/*
 * Stand-in for the video composer library's GlFilterGroup (filters applied one after the other,
 * Mp4Composer-android renamed com.seldetro; not available here).
 */
package com.seldetro.filter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GlFilterGroup extends GlFilter {
    private final List<GlFilter> filters;

    public GlFilterGroup(final GlFilter... glFilters) {
        filters = Collections.unmodifiableList(Arrays.asList(glFilters));
    }
}
