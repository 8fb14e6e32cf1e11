package com.teltezo.tunnel.connect.viewmodel

import androidx.lifecycle.ViewModel
import com.teltezo.tunnel.connect.data.repository.MainRepo
import kotlinx.coroutines.flow.MutableStateFlow

class MainViewModel : ViewModel() {
    /**
     * The repository's single flow, so every observer sees the same timeout state.
     */
    val connectTimeout = MainRepo.instance.connectTimeoutFlow
    val regionDisabled = MutableStateFlow(false)
    private val mainRepo = MainRepo.instance
}
