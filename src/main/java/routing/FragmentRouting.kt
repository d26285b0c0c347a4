package routing

import androidx.fragment.app.Fragment
import webview.FragmentPageHelper

/**
 * Shows the page of [targetFragmentType]. Without [allowFragmentStateRestore] the page is shown
 * again even when it is the current one.
 */
fun <K, F : Fragment> FragmentPageHelper<K, F>.navigate(targetFragmentType: K, allowFragmentStateRestore: Boolean) =
    switchTo(targetFragmentType, delay = false, force = !allowFragmentStateRestore)
