/*
 * Exposes whether EmojiCompat has finished loading as observable Compose state. When EmojiCompat
 * is configured at construction, loadEmojiState returns a true constant for load state 1.
 * Otherwise it returns a mutable state starting at false and registers a callback. On success the
 * callback sets that state to true and swaps emojiReady for a constant. On failure it swaps in
 * JourneyCardBinder.disabledState.
 */
package app.text.style

import app.util.JourneyCardBinder
import app.util.PriceFormatter
import androidx.emoji2.text.EmojiCompat
import androidx.compose.runtime.MutableState as MutableObservableValue
import androidx.compose.runtime.State as ObservableValue
import androidx.compose.runtime.MutableState as SnapshotValue

class EmojiStateProvider {
    var emojiReady: ObservableValue<Boolean?>? = null

    init {
        val base: ObservableValue<Boolean?>?
        if (EmojiCompat.isConfigured()) base = loadEmojiState() else base = null
        // Stays null when EmojiCompat is not configured, so readers must handle null.
        emojiReady = base
    }

    fun loadEmojiState(): ObservableValue<Boolean?> {
        val emojiCompat: EmojiCompat = EmojiCompat.get()
        val r: ObservableValue<Boolean?>
        if (emojiCompat.loadState == 1) r = ConstantState(true)
        else {
            val result: SnapshotValue<Boolean?> = PriceFormatter.stateOf<Boolean?>(false)
            emojiCompat.registerInitCallback(EmojiInitCallback(result, this))
            r = result
        }
        return r
    }

    class EmojiInitCallback(
        result: SnapshotValue<Boolean?>,
        owner: EmojiStateProvider
    ) : EmojiCompat.InitCallback() {
        val result: MutableObservableValue<Boolean?>
        val owner: EmojiStateProvider

        init {
            this.result = result
            this.owner = owner
        }

        override fun onFailed(throwable: Throwable?) {
            val fallback: ConstantState = JourneyCardBinder.disabledState
            // The mutable state handed out earlier stays false; only code that re-reads emojiReady
            // sees the fallback.
            owner.emojiReady = fallback
        }

        override fun onInitialized() {
            result.value = true
            val initialized: ConstantState = ConstantState(true)
            owner.emojiReady = initialized
        }
    }
}
