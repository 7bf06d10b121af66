/*
 * Builds a course's detail screen from the Course parcelable passed as the "course" extra. The
 * name, the HTML subtext, an optional image and an optional header come first. Then, for each
 * section, it adds a bold title, its HTML content when present, and one "key: value" line per
 * entry in the section's values.
 */
package com.talredex.Mirivex.Course.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Course.Model.Course;
import com.talredex.Mirivex.Course.Model.Section;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.Map;

/**
 * One course: name, subtext, image and its sections (title, content and "key: value" lines).
 */
public class CourseDetails extends BaseFrameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.course_coursedetails_main);
        setActivityTitle(getIntent().getStringExtra("Title"));

        // Without a course there is nothing to show, so the screen closes and returns before any
        // views are touched.
        Course course = getIntent().getParcelableExtra("course");
        if (course == null) {
            finish();
            return;
        }
        // The "header" extra is a string resource id; 0, the default when the extra is missing,
        // hides the header view.
        int header = getIntent().getIntExtra("header", 0);
        TextView headerView = (TextView) findViewById(R.id.course_coursedetails_header);
        if (header != 0)
            headerView.setText(header);
        else
            headerView.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.course_coursedetails_name)).setText(course.getName());
        ((TextView) findViewById(R.id.course_coursedetails_subtext)).setText(Html.fromHtml(course.getSubtext()));
        ImageView image = (ImageView) findViewById(R.id.course_coursedetails_image);
        // Covers both a null and an empty image address; in either case the image view is hidden
        // and no load starts.
        if (TextUtils.isEmpty(course.getImage()))
            image.setVisibility(View.GONE);
        else
            Utils.displayImage(course.getImage(), this, image, null);

        LinearLayout sections = (LinearLayout) findViewById(R.id.course_coursedetails_sections);
        // Views are added in section order, each section's title first, then its content, then its
        // value lines.
        for (Section section : course.getSections()) {
            TextView title = new TextView(this);
            title.setText(section.getTitle());
            title.setTypeface(Typeface.DEFAULT_BOLD);
            // The top padding from Utils.dipConverter(this, 12) sets each section title apart from
            // the lines above it.
            title.setPadding(0, Utils.dipConverter(this, 12), 0, 0);
            sections.addView(title);
            // Sections with null or empty content get no content view, so no blank line appears
            // under the title.
            if (!TextUtils.isEmpty(section.getContent())) {
                TextView content = new TextView(this);
                content.setText(Html.fromHtml(section.getContent()));
                sections.addView(content);
            }
            // Lines appear in the iteration order of the values map; a section whose map is empty
            // shows only its title and content.
            for (Map.Entry<String, String> value : section.getValues().entrySet()) {
                TextView line = new TextView(this);
                line.setText(value.getKey() + ": " + value.getValue());
                sections.addView(line);
            }
        }
    }
}
