// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its layout-node z-order data; only the members the app calls.
package app.ui2

/** Where a child is drawn among its siblings: by [zOrder], then by the order it was placed in. */
class ItemLayoutParams(val zOrder: Float, val placeOrder: Int)
