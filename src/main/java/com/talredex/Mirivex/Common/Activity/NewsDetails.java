package com.talredex.Mirivex.Common.Activity;

/**
 * The news article screen that the news lists open (extras Des, Title, PubDate, isHideDate, Link,
 * Content, TitleBarName, imageThumbnailUrl, guid, feedURL): the web view article screen.
 */
public class NewsDetails extends NewsDetailsWebView {
}
