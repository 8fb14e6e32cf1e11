/*
 * Identifies an ad unit by its platform id and optional client id; both take part in equality and
 * hashing, so it works as a map key.
 */
package com.teltezo.tunnel.connect.admob

class AdUnitId (val platformAdId: String, val clientAdId: String? = null){
    override fun toString(): String {
        return "AdUnitId(platformAdId=$platformAdId, clientAdId=$clientAdId)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdUnitId) return false

        if (platformAdId != other.platformAdId) return false
        if (clientAdId != other.clientAdId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = platformAdId.hashCode()
        // A null clientAdId adds 0, so the hash is then 31 × the platformAdId hash.
        result = 31 * result + (clientAdId?.hashCode() ?: 0)
        return result
    }
}
