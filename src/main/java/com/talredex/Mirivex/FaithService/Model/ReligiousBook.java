package com.talredex.Mirivex.FaithService.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * The religious books feed as Gson reads it:
 * {"religiousbooks":[{"type" ("link" or text), "title", "religiousBookText" (URL or HTML)}]}.
 */
public class ReligiousBook {

    private List<Book> religiousbooks = new ArrayList<>();

    public List<Book> getReligiousbooks() {
        return religiousbooks;
    }

    public static class Book {

        private String type;
        private String title;
        private String religiousBookText;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getReligiousBookText() {
            return religiousBookText;
        }
    }
}
