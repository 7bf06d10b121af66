/*
 * Checks EditText contents after trimming. Each check clears the old error first, so a passing
 * check leaves the field with no error.
 */
package com.mirivex.groupchat.utilities;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Input checks for the forms. A failed check sets the field's error text.
 */
public class Validation {

    private static final String REQUIRED_MSG = "Required";
    private static final String EMAIL_MSG = "Invalid email";
    private static final String GROUP_ID_MSG = "Use letters and digits only";
    /**
     * One or more ASCII letters or digits and nothing else; since the text is trimmed first, outer
     * spaces are allowed.
     */
    private static final Pattern GROUP_ID = Pattern.compile("^[A-Za-z0-9]+$");

    public static boolean hasText(EditText editText) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (text.length() == 0) {
            editText.setError(REQUIRED_MSG);
            return false;
        }
        return true;
    }

    public static boolean isEmailAddress(EditText editText, boolean required) {
        return isValid(editText, Patterns.EMAIL_ADDRESS, EMAIL_MSG, required);
    }

    public static boolean isGroupId(EditText editText, boolean required) {
        return isValid(editText, GROUP_ID, GROUP_ID_MSG, required);
    }

    /**
     * With required set, empty text fails through hasText with the required message. Optional
     * empty text passes. Non-empty text must match the pattern, e.g. the group id "ab-1" fails
     * with the letters-and-digits message.
     */
    private static boolean isValid(EditText editText, Pattern pattern, String errMsg, boolean required) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (required && !hasText(editText)) {
            return false;
        }
        if (!TextUtils.isEmpty(text) && !pattern.matcher(text).matches()) {
            editText.setError(errMsg);
            return false;
        }
        return true;
    }
}
