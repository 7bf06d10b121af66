package com.talredex.Mirivex.FAQ.Model;

import java.io.Serializable;

/**
 * One question of the FAQ feed with its answer and category.
 */
public class FAQItem implements Serializable {

    private String categoryId = "";
    private String category = "";
    private String question = "";
    private String answer = "";

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategory() {
        return category;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
