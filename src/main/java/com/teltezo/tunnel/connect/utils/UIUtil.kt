package com.teltezo.tunnel.connect.utils

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.teltezo.tunnel.connect.R
import java.util.Locale

object UIUtil {
    /**
     * 3723000 ms gives "01:02:03"; a negative time shows as zero.
     */
    fun formatTime(ms: Long): String {
        val s = ms.coerceAtLeast(0) / 1000
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
    }

    /**
     * The country's name in the device language, e.g. "DE" gives "Germany".
     */
    fun getCountryCodeString(code: String): String = Locale("", code).displayCountry

    // The flag art is missing: each country code shows the placeholder flag in a colour of its own.
    fun bindFlagView(view: ImageView, code: String) {
        view.imageTintList = flagColor(code)
        Glide.with(view).load(R.drawable.ic_flag).into(view)
    }

    fun bindFlagView(view: TextView, code: String, sizeDp: Float) {
        view.compoundDrawableTintList = flagColor(code)
        Glide.with(view).load(R.drawable.ic_flag).into(StartTextViewTarget(view, sizeDp))
    }

    /** The code picks the hue and one of three shades, so one code always gives the same colour. */
    private fun flagColor(code: String) = code.hashCode().let {
        ColorStateList.valueOf(Color.HSVToColor(floatArrayOf((it * 137.508f).mod(360f), 0.6f, floatArrayOf(0.95f, 0.72f, 0.5f)[it.mod(3)])))
    }
}
