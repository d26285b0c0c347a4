// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// a form page; only the members its code in the tree calls.
package tj

/** A page of a feedback form with its fields [a]. */
class a_2(@JvmField val a: List<hj.i>)
