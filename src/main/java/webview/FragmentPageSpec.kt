package webview

import androidx.fragment.app.Fragment

/** One page of a [FragmentPageHelper]: its key and how to make its fragment. */
class FragmentPageSpec<K, F : Fragment>(val key: K, val factory: () -> F)
