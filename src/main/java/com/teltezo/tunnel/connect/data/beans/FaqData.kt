/*
 * An FAQ entry with a title and body; expanded is mutable and starts as true.
 */
package com.teltezo.tunnel.connect.data.beans

data class FaqData(
    val title: String,
    val content : String,
    var expanded : Boolean = true
)
