/*
 * Lets the user write or edit a free-text comment and returns it to the caller. The screen is
 * built in code as a vertical pane: a help label sits above a ten-line input that is pre-filled
 * from the "comment" extra. The Done action sends the text back under the same "comment" key with
 * RESULT_OK and closes the screen.
 */
package com.mirivex.groupchat.ui.activities.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

public class EventAddCommentActivity extends BaseFrameActivity {

    EditText editComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.groupchat_direct_messages);
        setActivityTitle("Add Comment");

        LinearLayout mainPane = new LinearLayout(context);
        mainPane.setOrientation(LinearLayout.VERTICAL);
        // One params object is shared by all three views: full width, with height wrapping the
        // content.
        ViewGroup.LayoutParams mainPaneLayout = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainPane.setLayoutParams(mainPaneLayout);

        TextView helpTextView = new TextView(context);
        helpTextView.setText(getResources().getText(R.string.comments));
        helpTextView.setTextColor(ContextCompat.getColor(context, R.color.group_textview_gray));
        helpTextView.setLayoutParams(mainPaneLayout);
        helpTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        int padding = Utils.dipConverter(context, 10);
        // Bottom padding is zero so the input sits directly under the label.
        helpTextView.setPadding(padding, padding, padding , 0);

        mainPane.addView(helpTextView);

        editComment = new EditText(context);
        editComment.setHint(getResources().getString(R.string.group_chat_event_type_comments_hint));
        editComment.setLayoutParams(mainPaneLayout);
        editComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editComment.setPadding(padding, padding, padding, 0);
        // Ten lines fix the box height, and top gravity makes typed text start at the top instead
        // of being centred vertically.
        editComment.setLines(10);
        // Replacing the default background drops the standard input styling so the field blends
        // into the pane.
        editComment.setBackground(ContextCompat.getDrawable(context, R.color.transparent));
        editComment.setGravity(Gravity.TOP);

        mainPane.addView(editComment);
        setContentPane(mainPane);

        Bundle extras = getIntent().getExtras();
        // Without extras the field starts empty. A missing "comment" key gives null, which also
        // leaves the field empty.
        if (extras != null) {
            String comments = extras.getString("comment");
            editComment.setText(comments);
        }

        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setText("Done");
        // An untouched field still returns an empty string rather than no extra, so the caller
        // always finds the key.
        forwardTextView.setOnClickListener(view -> {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("comment", editComment.getText().toString());
            setResult(Activity.RESULT_OK, resultIntent);
            this.finish();
        });
    }
}
