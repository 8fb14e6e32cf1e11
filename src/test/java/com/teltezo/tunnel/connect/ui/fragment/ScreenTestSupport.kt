package com.teltezo.tunnel.connect.ui.fragment

import com.teltezo.tunnel.connect.Host
import com.teltezo.tunnel.connect.ui.MainActivity

/** MainActivity as the launcher's splash hands over to it, with its home screen. */
internal fun launchHome(): Pair<MainActivity, HomeFragment> {
    val splash = Host.launch()
    Host.idle(600)
    val main = Host.follow(splash.get(), MainActivity::class.java).get()
    Host.idle(500)
    return main to main.supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment
}

internal inline fun <reified T> MainActivity.top(): T =
    supportFragmentManager.findFragmentByTag(fragmentStack.peek()) as T
