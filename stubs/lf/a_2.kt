// Stand-in for Play Core's in-app review ReviewException under a shrunk name; the Play Store is not
// here: only the members the app calls.
package lf

/** A failed review request, with its error code. */
class a_2(@JvmField val errorCode: Int, kind: Int) : Exception("Review error $errorCode")
