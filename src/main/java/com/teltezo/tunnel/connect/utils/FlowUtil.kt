/*
 * Lets non-suspending code push a value into a shared flow or channel by launching a coroutine, in
 * GlobalScope unless a scope is given.
 */
package com.teltezo.tunnel.connect.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

@OptIn(DelicateCoroutinesApi::class)
fun <T> MutableSharedFlow<T>.update(value: T, scope: CoroutineScope = GlobalScope) {
    // Returns at once, and each call launches its own coroutine, so the delivery order between
    // separate calls is not guaranteed.
    scope.launch { emit(value) }
}

@OptIn(DelicateCoroutinesApi::class)
fun <T> Channel<T>.update(value: T, scope: CoroutineScope = GlobalScope) {
    scope.launch { send(value) }
}
