package com.talredex.Mirivex.news.model

/**
 * The news categories feed as Gson reads it: {"CATEGORIES":[{"CATEGORYNAME", "CATEGORYID"}]}.
 * The root and the items share this class.
 */
class NewsCategoryList {
    var CATEGORIES: List<NewsCategoryList>? = null
    var CATEGORYNAME: String? = null
    var CATEGORYID: String? = null
}
