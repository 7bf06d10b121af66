/*
 * Builds a question from the form and returns it to the caller. A radio button switches between an
 * open question and a multiple-choice one, and it also shows or hides the option fields. Tapping
 * "Done" checks the inputs, builds a Questions object of the chosen type and finishes with it as
 * the result.
 */
package com.mirivex.groupchat.ui.activities.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.mirivex.groupchat.mvp.data.Questions;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

/**
 * Writes a question for a message: either open ("Comments") or "Multiple Choice" with two to
 * four options. Returns it as the Serializable "question".
 */
public class AddQuestionActivity extends BaseFrameActivity implements View.OnClickListener {
    private EditText etQuestion, etOption1, etOption2, etOption3, etOption4;
    private RadioButton rbMultipleChoice;
    private CheckBox cbComments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_add_question);
        setActivityTitle("Add Question");
        etQuestion = findViewById(R.id.et_question);
        etOption1 = findViewById(R.id.et_option_one);
        etOption2 = findViewById(R.id.et_option_two);
        etOption3 = findViewById(R.id.et_option_three);
        etOption4 = findViewById(R.id.et_option_four);
        rbMultipleChoice = findViewById(R.id.rb_multiple_choice);
        cbComments = findViewById(R.id.cb_comments);
        View options = findViewById(R.id.layout_options);
        // The option fields are shown only while multiple choice is checked; hidden fields keep
        // their text but are ignored unless mcq is true.
        rbMultipleChoice.setOnCheckedChangeListener((b, checked) -> options.setVisibility(checked ? View.VISIBLE : View.GONE));
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setText("Done");
        forwardTextView.setOnClickListener(this);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Trims the text, so a field holding only spaces counts as empty in the checks below.
     */
    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (text(etQuestion).isEmpty()) {
            Toast.makeText(this, "Please enter a question.", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean mcq = rbMultipleChoice.isChecked();
        // Only options one and two are required; three and four may stay blank and are passed on
        // as empty strings.
        if (mcq && (text(etOption1).isEmpty() || text(etOption2).isEmpty())) {
            Toast.makeText(this, "Please enter at least two options.", Toast.LENGTH_SHORT).show();
            return;
        }
        // An open question always carries empty options and a comments flag of true; only multiple
        // choice takes the checkbox value.
        Questions question = mcq
                ? new Questions("Multiple Choice", text(etQuestion), text(etOption1), text(etOption2), text(etOption3), text(etOption4), cbComments.isChecked())
                : new Questions("Comments", text(etQuestion), "", "", "", "", true);
        Intent data = new Intent();
        data.putExtra("question", question);
        setResult(RESULT_OK, data);
        finish();
    }
}
