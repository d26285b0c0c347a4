// Stand-in name: the end of a Compose layout node's update (its view configuration, then reuse allowed
// again) under a shrunk compiled name, calling the real runtime.
package androidx.activity.result

import androidx.compose.runtime.Composer

object d_2 {
    /** Sets [viewConfiguration] on the node when there is a [setter] for it, allows reuse again, and gives [updater]. */
    fun c(composer: Composer, viewConfiguration: androidx.compose.ui.platform.ViewConfiguration, setter: Function2<*, androidx.compose.ui.platform.ViewConfiguration, Unit>?, updater: Composer): Composer {
        setter?.let { app.util.o0_2.Q(composer, viewConfiguration, it) }
        composer.enableReusing()
        return updater
    }
}
