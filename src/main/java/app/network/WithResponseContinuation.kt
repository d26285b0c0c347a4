package app.network

import kotlinx.coroutines.CoroutineScope

// Runs the block inside the coroutine started by withResponse, wrapping its outcome into a response
internal suspend inline fun <T> CoroutineScope.withResponseContinuation(
    noinline block: suspend () -> T) = safeNetworkCall { block() }
