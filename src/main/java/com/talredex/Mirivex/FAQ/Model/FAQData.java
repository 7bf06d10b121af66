/*
 * Both lists start empty, so a feed that leaves out either key gives an empty list, not null, when
 * Gson builds the object through its default constructor.
 */
package com.talredex.Mirivex.FAQ.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The FAQ feed (read with Gson): {"questions":[...], "category":[{"categoryId","category"}]}.
 */
public class FAQData implements Serializable {

    /**
     * Each question carries its own categoryId and category name, the same two fields that a
     * FAQCategoryItem holds.
     */
    private List<FAQItem> questions = new ArrayList<FAQItem>();
    private List<FAQCategoryItem> category = new ArrayList<FAQCategoryItem>();

    public List<FAQItem> getQuestions() {
        return questions;
    }

    public List<FAQCategoryItem> getCategory() {
        return category;
    }

    /**
     * One category entry. Its fields stay null when the feed leaves them out, unlike FAQItem's
     * fields, which start as empty strings.
     */
    public static class FAQCategoryItem implements Serializable {

        private String categoryId;
        private String category;

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategory() {
            return category;
        }
    }
}
