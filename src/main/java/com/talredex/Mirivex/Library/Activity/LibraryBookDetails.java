/*
 * Fills a book details screen from the Record passed under "record" and the "isLookUpEnabled" flag
 * in the launching intent. Title, author and publisher are shown as they are. The status line
 * appears only when lookup is on and the status text is non-empty. The cover falls back to a
 * bundled image when the record has no image URL.
 */
package com.talredex.Mirivex.Library.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Library.Model.Record;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

/**
 * One book of a catalogue search: cover, title, author, publisher and availability. The status is
 * shown only when the library's lookup is enabled ("isLookUpEnabled").
 */
public class LibraryBookDetails extends BaseFrameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.library_bookdetails_main);
        progressBar.setVisibility(View.GONE);
        setActivityTitle(R.string.bookdetails);

        // The caller must put a Record under "record": without it, record is null and the first
        // getter below throws.
        Record record = (Record) getIntent().getSerializableExtra("record");
        boolean isLookUpEnabled = getIntent().getBooleanExtra("isLookUpEnabled", false);

        ((TextView) findViewById(R.id.library_bookdetails_title)).setText(record.getBookTitle());
        ((TextView) findViewById(R.id.library_bookdetails_author)).setText(record.getAuthor());
        ((TextView) findViewById(R.id.library_bookdetails_publisher)).setText(record.getPublisher());
        TextView status = (TextView) findViewById(R.id.library_bookdetails_status);
        // Record starts with an empty status, so a result with no STATUS element hides the line
        // here instead of failing on length().
        if (isLookUpEnabled && record.getStatus().length() > 0) {
            status.setText(record.getStatus());
            // Only a case-insensitive match of "available" is green, so "Available" is green,
            // while any other non-empty text, e.g. "Checked out", is red.
            status.setTextColor(getResources().getColor(record.getStatus().equalsIgnoreCase("available")
                    ? R.color.solid_dark_green : R.color.solid_red));
        } else {
            status.setVisibility(View.GONE);
        }
        ImageView cover = (ImageView) findViewById(R.id.library_bookdetails_cover);
        // An empty URL, which is also the Record default, shows the placeholder instead of
        // starting an image load.
        if (record.getImageURL().length() > 0) {
            Utils.displayImage(record.getImageURL(), this, cover, null);
        } else {
            cover.setImageResource(R.drawable.librarybooknoimage);
        }
    }
}
