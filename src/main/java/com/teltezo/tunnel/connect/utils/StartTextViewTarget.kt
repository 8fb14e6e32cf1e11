/*
 * Glide target that puts the loaded drawable, or the error drawable on failure, at the start of a
 * TextView and keeps its other compound drawables. Width and height are sizeDp converted to pixels
 * and rounded, so 32dp at density 2.0 gives 64 px.
 */
package com.teltezo.tunnel.connect.utils

import android.graphics.drawable.Drawable
import android.widget.TextView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Glide image load listening target.
 */
class StartTextViewTarget(
    private val flagView: TextView,
    sizeDp: Float = 32f,
) : CustomTarget<Drawable>(
    (flagView.context.resources.displayMetrics.density * sizeDp + 0.5f).toInt(),
    (flagView.context.resources.displayMetrics.density * sizeDp + 0.5f).toInt()
) {
    /**
     * Only the first failure replaces the start drawable; any later failure returns early.
     */
    private var hasFailed = false
    override fun onLoadCleared(placeholder: Drawable?) = Unit

    override fun onLoadFailed(errorDrawable: Drawable?) {
        if (hasFailed) {
            return
        }
        hasFailed = true
        // The array order is start, top, end, bottom, so indices 1 to 3 keep the other three sides
        // unchanged.
        val oldDr = flagView.compoundDrawablesRelative
        flagView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            errorDrawable, oldDr[1], oldDr[2], oldDr[3]
        )
    }


    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val oldDr = flagView.compoundDrawablesRelative
        flagView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            resource, oldDr[1], oldDr[2], oldDr[3]
        )
    }
}
