// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its device id; only the members its code in the tree calls.
package app.device

/** The device id under which the feedback SDK reports. */
interface DeviceIdKey
