package com.teltezo.tunnel.connect.viewmodel

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.teltezo.tunnel.connect.App
import com.teltezo.tunnel.connect.admob.AdRepo
import com.teltezo.tunnel.connect.admob.AdmobAdLoader
import com.teltezo.tunnel.connect.data.repository.MainRepo
import kotlinx.coroutines.flow.MutableStateFlow

class MainViewModel : ViewModel() {
    /**
     * The repository's single flow, so every observer sees the same timeout state.
     */
    val connectTimeout = MainRepo.instance.connectTimeoutFlow
    val regionDisabled = MutableStateFlow(false)
    val mainRepo = MainRepo.instance

    /**
     * The ads SDK is set up once the consent check has finished, whatever its outcome.
     */
    fun checkGdpr(activity: Activity) {
        AdRepo.instance.checkGdpr(activity) { AdmobAdLoader.init(App.context) }
    }
}
