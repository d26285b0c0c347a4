// Stand-ins for emoji2's initializer internals under their shrunk names; they load through the real EmojiCompat classes.
package androidx.emoji2.text

import android.content.Context
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

/** The initializer's background loading task, with its context [a]. */
class b_2(@JvmField val a: Context)

object c_2 {
    /** The font-request config of the device's emoji font provider, or null when there is none. */
    fun a(context: Context): Config? = DefaultEmojiCompatConfig.create(context)?.let { Config(it) }

    class Config(config: FontRequestEmojiCompatConfig) {
        @JvmField
        val a = k_2.b_2(config)
    }
}

class k_2 {
    /** Loads the config's emoji metadata; [d] guards the loading executor [f]. */
    class b_2(private val config: FontRequestEmojiCompatConfig) {
        @JvmField
        val d = Any()

        var f: Executor? = null
            set(value) {
                field = value
                if (value != null) config.setLoadingExecutor(value)
            }

        fun a(callback: EmojiCompat.MetadataRepoLoaderCallback) = config.mMetadataLoader.load(callback)
    }
}

class f_2 {
    /** Receives the loaded emoji metadata, or the failure through [a]. */
    abstract class i : EmojiCompat.MetadataRepoLoaderCallback() {
        fun a(throwable: Throwable) = onFailed(throwable)
    }
}

/** Hands the loaded metadata on to [result], then stops [executor]. */
class g_2(private val result: f_2.i, private val executor: ThreadPoolExecutor) : EmojiCompat.MetadataRepoLoaderCallback() {
    override fun onLoaded(metadataRepo: MetadataRepo) {
        try {
            result.onLoaded(metadataRepo)
        } finally {
            executor.shutdown()
        }
    }

    override fun onFailed(throwable: Throwable?) {
        try {
            result.onFailed(throwable)
        } finally {
            executor.shutdown()
        }
    }
}
