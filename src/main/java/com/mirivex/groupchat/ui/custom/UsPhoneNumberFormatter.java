package com.mirivex.groupchat.ui.custom;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class UsPhoneNumberFormatter implements TextWatcher {
    //This TextWatcher sub-class formats entered data as a US phone number as it is typed
    // mWeakEditText is a weak reference in case this TextWatcher is around longer than the View
    // in which it edits.
    private WeakReference<EditText> mWeakEditText;
    private boolean mFormatting; // this is a flag which prevents re-entry while the text is being reformatted
    private int mLastStartLocation;
    private String mLastBeforeText;
    private boolean clearFlag;

    public UsPhoneNumberFormatter(WeakReference<EditText> weakEditText) {
        mWeakEditText = weakEditText;
    }

    /**
     * Runs on the UI thread after the form has been formatted. A delete that starts from the
     * exact text "1 " sets clearFlag, so formatUsNumber empties the field instead of leaving a
     * lone "1".
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (after == 0 && s.toString().equals("1 ")) {
            clearFlag = true;
        }
        mLastStartLocation = start;
        mLastBeforeText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // intentionally empty
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!mFormatting) {
            mFormatting = true;

            // The cursor keeps its distance from the end of the text. When typing at the end
            // of "(555) 12", curPos 8 equals beforeValue length 8, so the cursor lands at the
            // end of the longer formatted text.
            int curPos = mLastStartLocation;
            String beforeValue = mLastBeforeText;
            String currentValue = s.toString();
            String formattedValue = formatUsNumber(s);
            if (currentValue.length() > beforeValue.length()) {
                int cursorPos = formattedValue.length()
                        - (beforeValue.length() - curPos);
                mWeakEditText.get().setSelection(cursorPos < 0 ? 0 : cursorPos);
            } else {
                int cursorPos = formattedValue.length()
                        - (currentValue.length() - curPos);
                // After a delete, a cursor that lands just behind a separator such as "-" or "
                // " is moved back one place. This way the next backspace removes a digit
                // rather than a separator that formatting would put back.
                if (cursorPos > 0 && !Character.isDigit(formattedValue.charAt(cursorPos - 1))) {
                    cursorPos--;
                }
                mWeakEditText.get().setSelection(cursorPos < 0 ? 0 : cursorPos);
            }
            mFormatting = false;
        }
    }

    private String formatUsNumber(Editable text) {
        StringBuilder formattedString = new StringBuilder();
        // Remove everything except digits
        for (int i = 0; i < text.length(); ) {
            if (!Character.isDigit(text.charAt(i))) {
                text.delete(i, i + 1);
            } else {
                i++;
            }
        }


        String s = text.toString();
        int length = s.length();
        if (length == 0) {
            text.clear();
            text.append(s);
            return s;
        }
        // Operator precedence reads this as (more than 10 digits not starting with 1) or (more
        // than 11 digits). In either case the bare digits are written back with no formatting.
        if (length > 10 && !s.startsWith("1") || length > 11) {
            text.clear();
            text.append(s);
            return s;
        }

// Now only digits are remaining
        String part;
        if (s.equals("1") && clearFlag) {
            text.clear();
            clearFlag = false;
            return "";
        }
        int index = 0;
        if (length == 11) {
            formattedString.append("1 ");
            index = 1;
        }

        // Example: "5551234567" becomes "(555) 123-4567", and "12345" becomes "(555"-style
        // "(123) 45". Three or fewer digits stay bare. An 11-digit "15551234567" keeps its
        // leading 1 in front, as "1 (555) 123-4567".
        if ((length - index) > 3) {
            part = "(" + s.substring(index, index + 3) + ") ";
            formattedString.append(part);
            index += 3;
        }

        if ((length - index) > 3) {
            part = s.substring(index, index + 3) + "-";
            formattedString.append(part);
            index += 3;
        }

        if (length > index) {
            part = s.substring(index);
            formattedString.append(part);
        }
        text.clear();
        text.append(formattedString.toString());
        return formattedString.toString();
    }
}
