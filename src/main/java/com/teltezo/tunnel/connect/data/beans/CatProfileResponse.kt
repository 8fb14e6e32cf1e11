/*
 * Gson model of a profile response holding an error code, a config block and a list of regions,
 * each with its own list of server hosts. Every field is nullable and defaults to null, so a key
 * missing from the JSON leaves its property null instead of failing the parse.
 */
package com.teltezo.tunnel.connect.data.beans

import com.google.gson.annotations.SerializedName

class CatProfileResponse {

    @SerializedName("cfg")
    var cfg: CfgDTO? = null

    @SerializedName("error")
    var error: Int? = null

    @SerializedName("ss")
    var ss: MutableList<SsDTO>? = null

    class CfgDTO {
        @SerializedName("gdpr")
        var gdpr: Boolean? = null

        @SerializedName("up_force")
        var upForce: Int? = null

        @SerializedName("rank_delay")
        var rankDelay: Int? = null

        @SerializedName("test_conn_timeout")
        var testConnTimeout: Int? = null

    }

    class SsDTO {
        @SerializedName("c")
        var countryCode: String? = null

        @SerializedName("co")
        var regionCode: String? = null

        @SerializedName("n")
        var regionName: String? = null

        @SerializedName("vip")
        var vip: Int? = null //是否是vip

        @SerializedName("i")
        var regionUUId: String? = null

        /**
         * Hosts for this region, read from the short JSON key "h"; this is null, not an empty
         * list, when the key is absent.
         */
        @SerializedName("h")
        var regionVpn: MutableList<HDTO>? = null

        /**
         * A single server entry mapped from one- and two-letter JSON keys, such as "a" for host
         * and "r" for remotePort.
         */
        class HDTO {
            @SerializedName("p")
            var password: String? = null

            @SerializedName("m")
            var method: String? = null

            @SerializedName("a")
            var host: String? = null

            @SerializedName("k")
            var rank: Int? = null

            @SerializedName("n")
            var name: String? = null

            @SerializedName("r")
            var remotePort : Int? = null

            @SerializedName("ad_unit")
            var adUnitId : String? = null // 广告id

            @SerializedName("vip")
            var vip: Int? = null //是否是vip

            @SerializedName("ctrl_cr")
            var controlClick : Int? = null
        }
    }
}
