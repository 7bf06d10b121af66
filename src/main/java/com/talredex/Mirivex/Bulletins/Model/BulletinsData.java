/*
 * A holder with one always-present Item, whose news item and category lists start empty and can be
 * swapped through the setters.
 */
package com.talredex.Mirivex.Bulletins.Model;

import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The bulletins feed as read by BulletinFeedParser: the items and the distinct categories they
 * carry.
 */
public class BulletinsData {

    private Item item = new Item();

    public Item getItem() {
        return item;
    }

    public static class Item {

        private List<NewsItem> newsItems = new ArrayList<NewsItem>();
        private List<String> categories = new ArrayList<String>();

        /**
         * Returns the held list itself; adding to it changes the stored items.
         */
        public List<NewsItem> getNewsItems() {
            return newsItems;
        }

        /**
         * Replaces the list; a null passed in is stored as is.
         */
        public void setNewsItems(List<NewsItem> newsItems) {
            this.newsItems = newsItems;
        }

        public List<String> getCategories() {
            return categories;
        }

        public void setCategories(List<String> categories) {
            this.categories = categories;
        }
    }
}
