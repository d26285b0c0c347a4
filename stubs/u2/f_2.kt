// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its LocaleList holder; only the members the app calls.
package u2

import androidx.compose.ui.text.intl.LocaleList

/** The current locale list; [a] is this holder and [a] () reads the list. */
object f_2 {
    @JvmField
    val a = this

    fun a(): LocaleList = LocaleList.current
}
