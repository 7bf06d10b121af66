/*
 * Checks UsPhoneNumberFormatter as a TextWatcher on a bare EditText under a plain Application,
 * reading the field's text after keystrokes or one setText. It covers grouping as digits arrive,
 * dropping hand-typed separators, keeping a leading 1 on eleven digits, and leaving an
 * eleven-digit number without that 1 as bare digits.
 */
package com.mirivex.groupchat.ui.custom;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UsPhoneNumberFormatterTest {

    private EditText newField() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // The formatter holds the field only weakly, so the caller keeps the strong reference.
        field.addTextChangedListener(new UsPhoneNumberFormatter(new WeakReference<>(field)));
        return field;
    }

    private String type(EditText field, String keys) {
        // One character per append makes the watcher run after each key, and the whole field text
        // is returned.
        for (char c : keys.toCharArray()) field.getText().append(c);
        return field.getText().toString();
    }

    @Test
    public void typedDigitsAreGroupedAsUsNumber() {
        EditText field = newField();
        assertEquals("555", type(field, "555"));
        // Three digits stay bare, and the fourth brings in the parentheses and space.
        assertEquals("(555) 1", type(field, "1"));
        assertEquals("(555) 123-4567", type(field, "234567"));
    }

    @Test
    public void separatorsTypedByHandAreDropped() {
        // The dots, space and dash are typed as keys, yet only the formatter's own separators
        // remain.
        assertEquals("(555) 123-4567", type(newField(), "555.123 45-67"));
    }

    @Test
    public void elevenDigitsKeepTheLeadingOneBeforeTheAreaCode() {
        EditText field = newField();
        field.setText("15551234567");
        assertEquals("1 (555) 123-4567", field.getText().toString());
    }

    @Test
    public void tooLongNumbersStayBareDigits() {
        assertEquals("55512345678", type(newField(), "55512345678"));
    }
}
