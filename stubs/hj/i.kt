// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// a form field; only the members its code in the tree calls.
package hj

/** A field of a feedback form page, of kind [w]. */
open class i(@JvmField val w: mj.c_2)
