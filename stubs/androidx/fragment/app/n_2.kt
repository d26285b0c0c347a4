// Stand-in name: AndroidX's FragmentActivity under the shrunk name some files use.
package androidx.fragment.app

typealias n_2 = FragmentActivity
