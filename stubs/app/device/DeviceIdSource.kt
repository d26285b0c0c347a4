// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// where its device id comes from; only the members its code in the tree calls.
package app.device

/** Where the device id of the feedback SDK comes from. */
interface DeviceIdSource
