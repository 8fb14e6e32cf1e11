/*
 * Reads the Play install referrer once the referrer service connects, passes the raw string to
 * AdRepo, flags LogRepo's channel type when the string contains the first referrerUserKeys entry,
 * and stores the raw string. A ParseReferrerListener holding this repo receives the setup
 * callback, so startConnection must run first to assign referrerClient before the listener reads
 * it. The utm_content parameter is URL-decoded and parsed as FbReferrer JSON, and its hex data is
 * decrypted with the hex nonce as the IV. The resulting JSON is kept in fbReferrerDecryption and
 * saved under fb_referrer_data_key.
 */
package com.teltezo.tunnel.connect.data.repository

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.github.bravaZo.preference.CatMMKVPreferenceDataStore
import com.google.gson.Gson
import com.teltezo.tunnel.connect.admob.AdConstant
import com.teltezo.tunnel.connect.admob.AdRepo
import com.teltezo.tunnel.connect.data.beans.FbReferrer
import com.teltezo.tunnel.connect.data.beans.FbReferrerDecryption
import com.teltezo.tunnel.connect.utils.SafetyUtil
import java.net.URLDecoder
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import timber.log.Timber

/**
 * The private constructor leaves the companion instance as the only way to get this repo.
 */
class ReferrerRepo private constructor() {
    private val kvRepo = CatMMKVPreferenceDataStore.instance
    private val adRepo = AdRepo.instance
    private val logRepo = LogRepo.instance

    /**
     * Assigned only in startConnection, and read by the listener once the connection is set up.
     */
    private lateinit var referrerClient: InstallReferrerClient
    /**
     * Stays null until a utm_content value decrypts and parses.
     */
    private var fbReferrerDecryption: FbReferrerDecryption? = null

    /**
     * Binds the Play Store's referrer service; ParseReferrerListener reads the referrer once bound.
     */
    fun startConnection(context: Context) {
        referrerClient = InstallReferrerClient.newBuilder(context).build()
        referrerClient.startConnection(ParseReferrerListener(this))
    }

    /**
     * Splits the referrer on '&' and handles only pairs starting with utm_content=; for
     * "utm_source=x&utm_content=%7B...%7D" only the second pair is decoded, and with several such
     * pairs the last one overwrites the field and the stored key.
     */
    private fun parseAndSaveReferrer(referrerStr: String) {
        referrerStr.split("&").forEach {
            // utm_content carries the encrypted Facebook referrer JSON
            if (it.startsWith("utm_content=")) {
                val encodedReferrer = it.substring("utm_content=".length)
                val decodedReferrer = URLDecoder.decode(encodedReferrer, "UTF-8")
                val fbReferrer = Gson().fromJson(decodedReferrer, FbReferrer::class.java)
                val data = fbReferrer.source.data
                val key = SafetyUtil.decode64("ZGQ0YjI2ZDVlMzc0ZGVkM2UzNDY0ZGEyNjEzMDFhYThkZmM1MTdlMDMxZGZmODM2NTRkZjE3NWJlNTk0YzQ1Mw==")
                val nonce = fbReferrer.source.nonce
                // If any cipher step throws, the exception is logged and the value becomes null
                // instead of aborting the referrer handling.
                val fbReferrerDataJson = try {
                    val cipher = Cipher.getInstance(SafetyUtil.decode64("QUVTL0dDTS9Ob1BhZGRpbmc="))
                    val keySpec = SecretKeySpec(SafetyUtil.hexToByteArr(key), SafetyUtil.decode64("QUVT"))
                    cipher.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(SafetyUtil.hexToByteArr(nonce)))
                    val decrypted = cipher.doFinal(SafetyUtil.hexToByteArr(data))
                    String(decrypted, charset = Charset.forName("utf-8"))
                } catch (e: Exception) {
                    Timber.w(e)
                    null
                }
                try {
                    fbReferrerDecryption = Gson().fromJson(fbReferrerDataJson, FbReferrerDecryption::class.java)
                } catch (e: Exception) {
                }
                kvRepo.putString("fb_referrer_data_key", fbReferrerDataJson)
            }
        }
    }

    private class ParseReferrerListener constructor(private val repo: ReferrerRepo) :
        InstallReferrerStateListener {
        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            // Only an OK response is handled; every other response code does nothing.
            when (responseCode) {
                InstallReferrerClient.InstallReferrerResponse.OK -> {
                    // An exception at any step skips the steps after it, so a failure in AdRepo
                    // means nothing is stored.
                    try {
                        val referrerDetails: ReferrerDetails = repo.referrerClient.installReferrer
                        val referrerStr = referrerDetails.installReferrer
                        repo.adRepo.parseReferrer(referrerStr)

                        repo.logRepo.run {
                            if (referrerStr.contains(AdConstant.referrerUserKeys[0])) {
                                channelType = 1
                                kvRepo.putInt("whats_channel_type_key", 1)
                            }
                        }

                        // The raw referrer is stored before parsing, so it survives a malformed
                        // utm_content payload whose JSON parse throws.
                        repo.kvRepo.putString("parsed_referrer_key", referrerStr)
                        repo.parseAndSaveReferrer(referrerStr)
                    } catch (e: Exception) {
                        Timber.w(e)
                    }
                }
            }
        }

        override fun onInstallReferrerServiceDisconnected() {
        }
    }

    companion object {
        /**
         * lazyOf wraps a value that is already built, so the instance is constructed when the
         * companion object initialises.
         */
        val instance: ReferrerRepo by lazyOf(ReferrerRepo())
    }
}
