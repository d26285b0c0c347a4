/*
 * Exception whose message names a fragment whose activity is not a BaseActivity.
 */
package app.fragment.base

import androidx.fragment.app.Fragment

class NotBaseActivityException(fragment: Fragment) : Exception("Fragment $fragment Activity is not an instance of the base activity.")
