/*
 * Gson model that wraps a referrer source object under the JSON key "source".
 */
package com.teltezo.tunnel.connect.data.beans

import com.google.gson.annotations.SerializedName

data class FbReferrer(@SerializedName("source") val source: FbReferrerSource)
