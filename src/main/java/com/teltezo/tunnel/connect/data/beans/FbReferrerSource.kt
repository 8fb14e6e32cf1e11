/*
 * Gson model holding the referrer's data and nonce strings from their JSON keys.
 */
package com.teltezo.tunnel.connect.data.beans

import com.google.gson.annotations.SerializedName

data class FbReferrerSource(@SerializedName("data") val data:String,@SerializedName("nonce") val nonce:String)
