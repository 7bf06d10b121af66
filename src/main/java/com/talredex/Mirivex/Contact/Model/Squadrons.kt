/*
 * Serializable holder for the squadron list plus help and login URLs, passed whole to the contact
 * form as an intent extra.
 */
package com.talredex.Mirivex.Contact.Model

import java.io.Serializable

class Squadrons : Serializable {
    var squadrons: List<Squadron>? = null
        internal set
    internal var needHelp: String? = null
    internal var loginURL: String? = null


    inner class Squadron : Serializable {
        var Name: String? = null
        var FeedId: String? = null
        var Email: String? = null
    }
}
