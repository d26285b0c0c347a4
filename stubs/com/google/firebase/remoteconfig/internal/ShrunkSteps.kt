// Stand-in for the shrunk accessors of Firebase Remote Config's private continuations; they run the real ones.
package com.google.firebase.remoteconfig.internal

import com.google.android.gms.tasks.Task
import java.util.Date

private fun Any.runPrivate(name: String, vararg args: Any?): Any? =
    javaClass.declaredMethods.first { it.name == name }.apply { isAccessible = true }.invoke(this, *args)

fun ConfigFetchHandler.d(fetchTime: Date, task: Task<Any?>): Any? =
    runPrivate("lambda\$fetchIfCacheExpiredAndNotThrottled\$3", fetchTime, task)

fun ConfigFetchHandler.e(customHeaders: Map<*, *>, task: Task<Any?>): Any? =
    runPrivate("lambda\$fetchNowWithTypeAndAttemptNumber\$1", customHeaders, task)

fun ConfigRealtimeHttpClient.a(clientTask: Task<*>, task: Task<Any?>): Any? =
    runPrivate("lambda\$beginRealtimeHttpStream\$1", clientTask, task)
