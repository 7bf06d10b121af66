/*
 * Holds a composed question, its four option strings and whether comments are on, all set once in
 * the constructor with no setters. It is Serializable rather than Parcelable, so it can travel as
 * an Intent or Bundle extra through Java serialization of its String and boolean fields.
 */
package com.mirivex.groupchat.mvp.data;

import java.io.Serializable;

/**
 * A question or poll composed for a message; type is "Comments" or "Multiple Choice".
 */
public class Questions implements Serializable {
    private String type;
    private String question;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private boolean commentsOn;

    public Questions(String type, String question, String option1, String option2, String option3,
                     String option4, boolean commentsOn) {
        this.type = type;
        this.question = question;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.commentsOn = commentsOn;
    }

    public String getType() {
        return type;
    }

    public String getQuestion() {
        return question;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public boolean isCommentsOn() {
        return commentsOn;
    }

}
