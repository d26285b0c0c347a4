// Stand-in for an internal type of the Lorrovia feedback SDK's banners (not served): only what the
// app's copies of the SDK code use.
package listeners

/** Told of what the user does in a banner. */
interface OfferListener
