/*
 * Wraps the VPN consent check as an ActivityResultContract that returns the caller's Int on
 * success and -1 on refusal. getSynchronousResult runs first: when VpnService.prepare returns no
 * intent, consent is already held and the input is returned without an activity. Otherwise the
 * intent and input are cached for createIntent and parseResult.
 */
package com.teltezo.tunnel.connect.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.activity.result.contract.ActivityResultContract
import com.teltezo.tunnel.connect.data.repository.LogRepo

class PermissionContract : ActivityResultContract<Int, Int>() {
    private var cachedIntent: Intent? = null
    private var cachedInput = -1

    override fun createIntent(context: Context, input: Int): Intent {
        // Depends on getSynchronousResult having cached an intent in the same launch; clearing it
        // stops a later launch from reusing it.
        val prepareIntent = cachedIntent!!
        cachedIntent = null
        return prepareIntent // return cached intent directly
    }

    override fun getSynchronousResult(
        context: Context,
        input: Int
    ): SynchronousResult<Int>? {
        val prepareIntent = VpnService.prepare(context)
        val cannotUseImmediately = prepareIntent != null
        return if (cannotUseImmediately) {
            cachedIntent = prepareIntent
            cachedInput = input
            null // obtain the result from parseResult by launching the returned intent
        } else {
            SynchronousResult(input) // launch an activity for result is not needed at all
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Int {
        val vpnRequestGranted = resultCode == Activity.RESULT_OK
        // Logs click 25 for a grant and 24 for a refusal.
        LogRepo.instance.logUserClick(if (vpnRequestGranted) 25 else 24)
        return if (vpnRequestGranted) {
            cachedInput
        } else {
            -1
        }
    }
}
