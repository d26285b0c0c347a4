package webview

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Keeps one fragment per page (tabs of RootActivity, account states of AccountFragment) in one
 * container: every page's fragment is added once and only the current one is shown. Fragments the
 * manager restored after a process restart are reused (found by tag) instead of made again.
 */
class FragmentPageHelper<K, F : Fragment>(
    pages: List<FragmentPageSpec<K, out F>>,
    initialKey: K?,
    savedInstanceState: Bundle?,
    private val fragmentManager: FragmentManager
) {
    class Entry<K, F : Fragment>(val key: K, val fragment: F)

    private val entries: List<Entry<K, F>> = pages.map { spec ->
        @Suppress("UNCHECKED_CAST")
        val restored = savedInstanceState?.let { fragmentManager.findFragmentByTag(tagOf(spec.key)) as? F }
        Entry(spec.key, restored ?: spec.factory())
    }

    private var containerId: Int? = null

    /** The page shown; null until one is chosen. */
    var currentKey: K? = initialKey
        private set

    val currentPage: K? get() = currentKey

    fun findPage(key: K): Entry<K, F>? = entries.firstOrNull { it.key == key }

    fun getEntry(key: K?): Entry<K, F>? = entries.firstOrNull { it.key == key }

    fun getFragment(key: K): F = findPage(key)!!.fragment

    fun currentFragment(): F? = getEntry(currentKey)?.fragment

    fun current(): F? = currentFragment()

    /** Adds the pages' fragments to [containerId] (those not added yet) and shows the current one. */
    fun attach(containerId: Int) {
        this.containerId = containerId
        val transaction = fragmentManager.beginTransaction()
        entries.forEach { entry ->
            if (!entry.fragment.isAdded) transaction.add(containerId, entry.fragment, tagOf(entry.key))
            if (entry.key == currentKey) transaction.show(entry.fragment) else transaction.hide(entry.fragment)
        }
        transaction.commitNowAllowingStateLoss()
    }

    fun setContainer(containerId: Int) = attach(containerId)

    /**
     * Makes [key] the current page. Showing the same page again does nothing unless [force]; with
     * [delay] the change is committed on the next frame, otherwise at once.
     */
    fun switchTo(key: K, delay: Boolean, force: Boolean) {
        if (key == currentKey && !force) return
        currentKey = key
        if (containerId == null) return
        val transaction = fragmentManager.beginTransaction()
        entries.forEach { if (it.key == key) transaction.show(it.fragment) else transaction.hide(it.fragment) }
        if (delay) transaction.commitAllowingStateLoss() else transaction.commitNowAllowingStateLoss()
    }

    /** Moves to [key] at once; [isForward] tells the direction of the move, which does not change it. */
    fun navigate(key: K, isForward: Boolean) = switchTo(key, delay = false, force = false)

    fun saveState(outState: Bundle) {
        currentKey?.let { outState.putString(STATE_CURRENT, it.toString()) }
    }

    private fun tagOf(key: K) = "FragmentPageHelper:$key"

    private companion object {
        const val STATE_CURRENT = "FragmentPageHelper:currentKey"
    }
}
