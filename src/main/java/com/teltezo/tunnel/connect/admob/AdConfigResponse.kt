/*
 * Holds the ad settings parsed from JSON by Gson. Each short key maps to an integer setting with a
 * default, and the values are read straight from the properties.
 */
package com.teltezo.tunnel.connect.admob

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor that Gson can use. A key
 * missing from the JSON keeps its default: timingAdSeconds stays 40, timingAdTimes stays 1, and
 * every other field stays 0.
 */
data class AdConfigResponse(
    @field:SerializedName("h_b") val homeBanner: Int = 0,
    @field:SerializedName("h_n") val homeNative: Int = 0,
    @field:SerializedName("l_n") val listNative: Int = 0,
    @field:SerializedName("c_n") val connectedNative: Int = 0,
    @field:SerializedName("c_i") val connectedInter: Int = 0,
    @field:SerializedName("d_n") val disconnectNative: Int = 0,
    @field:SerializedName("d_i") val disconnectInter: Int = 0,
    @field:SerializedName("d_d_n") val disconnectDlgNative: Int = 0,

    @field:SerializedName("a_t_n") val addTimeNative: Int = 0,
    @field:SerializedName("a_t_r") val addTimeReward: Int = 0,
    @field:SerializedName("r_i") val resumeInter: Int = 0,

    @field:SerializedName("s_u_l_n") val speedUpLoadingNative: Int = 0,
    @field:SerializedName("s_u_n") val speedUpNative: Int = 0,
    @field:SerializedName("s_u_i") val speedUpInter: Int = 0,

    @field:SerializedName("t_s_l_n") val testSpeedLoadingNative: Int = 0,
    @field:SerializedName("t_s_n") val testSpeedNative: Int = 0,
    @field:SerializedName("t_s_i") val testSpeedInter: Int = 0,
    // 暂停计时相关
    @field:SerializedName("s_t") val stopTimes: Int = 0,
    @field:SerializedName("s_s") val stopSeconds: Int = 0,
    @field:SerializedName("tad_d") val timingAdSeconds: Int = 40, // 秒

    @field:SerializedName("tad_t") val timingAdTimes: Int = 1

)
