/*
 * Parses a two-item news feed with Gson and checks the list size, the first item's fields, its
 * nested MEDIA entry and the second item's category.
 */
package com.talredex.Mirivex.news.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class NewsDataTest {

    @Test
    public void newsFeedJsonFillsItemsAndTheirMedia() {
        // The second item carries only TITLE and CATEGORYID, so the parse has to accept missing
        // fields.
        String json = "{\"NEWS\":[{\"TITLE\":\"Win\",\"PUBDATE\":\"Sat, 12 Oct 2024 19:30:00 GMT\","
                + "\"DESCRIPTION\":\"<p>Great</p>\",\"LINK\":\"http://n.test/1\",\"CATEGORYID\":\"3\","
                + "\"MEDIA\":[{\"IMAGEURL\":\"http://n.test/1.jpg\",\"THUMBIMAGEURL\":\"http://n.test/1s.jpg\",\"VIDEOURL\":\"\"}]},"
                + "{\"TITLE\":\"Exam\",\"CATEGORYID\":\"5\"}]}";
        NewsData data = new Gson().fromJson(json, NewsData.class);

        assertEquals(2, data.getNEWS().size());
        // NewsData is both the feed and the type of each NEWS entry.
        NewsData first = data.getNEWS().get(0);
        assertEquals("Win", first.getTITLE());
        assertEquals("3", first.getCATEGORYID());
        assertEquals("http://n.test/1s.jpg", first.getMEDIA().get(0).getTHUMBIMAGEURL());
        assertEquals("5", data.getNEWS().get(1).getCATEGORYID());
    }
}
