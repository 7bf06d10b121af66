/*
 * Checks the Validation helpers on real EditText views under Robolectric: each check returns
 * whether the field's text passes, and on failure it sets an error message on the field, which the
 * tests read back.
 */
package com.mirivex.groupchat.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ValidationTest {

    /**
     * Robolectric's application context lets a plain EditText be built outside any screen, and
     * setText fills it before the check runs.
     */
    private EditText field(String text) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setText(text);
        return editText;
    }

    @Test
    public void hasTextRejectsBlankAndMarksTheField() {
        // Text made only of spaces counts as blank, and a field that passes is left with no error.
        EditText blank = field("   ");
        assertFalse(Validation.hasText(blank));
        assertEquals("Required", blank.getError().toString());
        EditText filled = field("Ann");
        assertTrue(Validation.hasText(filled));
        assertNull(filled.getError());
    }

    @Test
    public void emailCheck() {
        assertTrue(Validation.isEmailAddress(field("ann@school.edu"), true));
        EditText bad = field("ann@");
        assertFalse(Validation.isEmailAddress(bad, true));
        assertEquals("Invalid email", bad.getError().toString());
        // The second argument decides empty input: with true an empty field fails, and with false
        // it passes.
        assertFalse(Validation.isEmailAddress(field(""), true));
        assertTrue(Validation.isEmailAddress(field(""), false));
    }

    @Test
    public void groupIdTakesLettersAndDigitsOnly() {
        assertTrue(Validation.isGroupId(field("Chess2024"), true));
        // A space fails, a hyphen fails, and so does empty text.
        assertFalse(Validation.isGroupId(field("chess club"), true));
        assertFalse(Validation.isGroupId(field("chess-1"), true));
        assertFalse(Validation.isGroupId(field(""), true));
    }
}
