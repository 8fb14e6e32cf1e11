/*
 * Switches a connect button between three child groups, so exactly one of them shows for states 0,
 * 1 and 2. setLoading, setConnected and setDisConnect pick the state, and the last two can fade
 * the whole button in over 300 ms. setProgress and setStopTime only fill the busy and connected
 * groups' texts, so they can be called in any state.
 */
package com.teltezo.tunnel.connect.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.teltezo.tunnel.connect.databinding.VpnStateButtonBinding

/**
 * The connect button: view state 0 idle, 1 busy (progress), 2 connected (remaining time).
 */
class VpnStateButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Must stay declared above init, which reads it through setViewState.
     */
    private val binding = VpnStateButtonBinding.inflate(LayoutInflater.from(context), this)

    var viewState = 0
        private set

    init {
        setViewState(0)
    }

    fun setViewState(state: Int) {
        viewState = state
        // Any other state hides all three groups.
        binding.initGroup.visibility = if (state == 0) View.VISIBLE else View.GONE
        binding.progressGroup.visibility = if (state == 1) View.VISIBLE else View.GONE
        binding.completedGroup.visibility = if (state == 2) View.VISIBLE else View.GONE
    }

    /**
     * Progress on a 0–100 scale.
     */
    fun setProgress(progress: Int) {
        binding.progressBar.progress = progress
        binding.progressText.text = "$progress%"
    }

    fun setStopTime(text: String) {
        binding.completedText.text = text
    }

    fun setLoading() {
        setViewState(1)
    }

    fun setConnected(anim: Boolean) {
        setViewState(2)
        if (anim) fadeIn()
    }

    fun setDisConnect(anim: Boolean) {
        setViewState(0)
        if (anim) fadeIn()
    }

    private fun fadeIn() {
        // Starts from fully transparent even if the button was already showing.
        alpha = 0f
        animate().alpha(1f).setDuration(300L).start()
    }
}
