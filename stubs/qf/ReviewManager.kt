// Stand-in for Play Core's in-app ReviewManager under a shrunk name; the Play Store is not here:
// only the members the app calls.
package qf

/** Asks for in-app reviews through the review service [b]. */
class ReviewManager(@JvmField val b: Any)
