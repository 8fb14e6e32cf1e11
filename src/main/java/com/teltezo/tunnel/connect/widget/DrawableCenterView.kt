/*
 * Moves the start drawable and the text together to the horizontal centre by shifting the canvas
 * before the normal draw.
 */
package com.teltezo.tunnel.connect.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView that centres its start drawable together with the text.
 */
class DrawableCenterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onDraw(canvas: Canvas) {
        val start = compoundDrawablesRelative[0]
        if (start != null) {
            val contentWidth = paint.measureText(text.toString()) + compoundDrawablePadding + start.intrinsicWidth
            // Width 200, paddings 10 and 10 and content 100 give free 80 and a shift of 40; with
            // no room left, nothing moves.
            val free = width - paddingLeft - paddingRight - contentWidth
            if (free > 0) canvas.translate(free / 2, 0f)
        }
        super.onDraw(canvas)
    }
}
