package com.teltezo.tunnel.connect

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** What the tests and the start do as the host: launch, let time pass, read the screen. */
object Host {
    val app: TestApp get() = RuntimeEnvironment.getApplication() as TestApp

    /** Launches the manifest's launcher activity, as the home screen does. */
    fun launch(): ActivityController<Activity> {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** Starts the activity that [from] started last, as Android would. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): ActivityController<T> {
        val next: Intent = shadowOf(from).nextStartedActivity!!
        check(next.component?.className == cls.name) { "started ${next.component}" }
        return Robolectric.buildActivity(cls, next).setup()
    }

    /** Lets [ms] of the main looper's time pass, with real time for the app's other threads. */
    fun idle(ms: Long = 0, realMs: Long = 50) {
        var left = ms
        do {
            Thread.sleep(realMs)
            val step = minOf(left, 100L)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            left -= step
        } while (left > 0)
    }

    /** Idles until [cond] holds or [timeoutMs] of real time passed. */
    fun waitFor(timeoutMs: Long = 10_000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle(100)
            if (cond()) return true
        }
        return cond()
    }

    /** The visible texts of a view tree, one line each, with their view ids. */
    fun screen(root: View): String = StringBuilder().also { dump(root, it) }.toString()

    private fun dump(v: View, out: StringBuilder) {
        if (!v.isVisible) return
        if (v is TextView && v.text.isNotBlank()) {
            val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
            out.append("[").append(id ?: v.javaClass.simpleName).append("] ").append(v.text).append('\n')
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), out)
    }
}
