package com.talredex.Mirivex.news.model

/**
 * The news feed as Gson reads it: {"NEWS":[{"TITLE", "PUBDATE" ("EEE, dd MMM yyyy HH:mm:ss z"),
 * "DESCRIPTION" (HTML), "LINK", "CATEGORYID", "MEDIA":[...]}]}. The root and the items share this
 * class; the root holds only NEWS.
 */
class NewsData {
    var NEWS: List<NewsData>? = null
    var TITLE: String? = null
    var PUBDATE: String? = null
    var DESCRIPTION: String? = null
    var LINK: String? = null
    var CATEGORYID: String? = null
    var MEDIA: List<Media>? = null
}
