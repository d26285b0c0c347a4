// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its stored device id; only the members its code in the tree calls.
package app.device

/** The device id kept in the SDK's preferences, with where it came from. */
class DeviceIdentity(val source: DeviceIdSource, val uniqueId: String) : DeviceIdKey
