package com.talredex.Mirivex.HtmlReferences.Model;

import java.io.Serializable;
import java.util.List;

/**
 * The HTML references feed as Gson reads it: {"level":[{"title", "description" (HTML), "level":[...]}]},
 * a tree of titled entries; an entry without children shows its description.
 */
public class HTMLData {

    private List<Levels> level;

    public HTMLData() {
    }

    public List<Levels> getLevel() {
        return level;
    }

    public static class Levels implements Serializable {

        private static final long serialVersionUID = 1L;

        private String title;
        private String description;
        private List<Levels> level;

        public Levels() {
        }

        public List<Levels> getLevel() {
            return level;
        }

        public void setLevel(List<Levels> level) {
            this.level = level;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
