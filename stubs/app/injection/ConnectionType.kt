// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// the network type it reports; only the members its code in the tree calls.
package app.injection

/** The kind of network the device is on, as DeviceInfoProvider reports it. */
enum class ConnectionType { WIFI, CELLULAR, ETHERNET, UNKNOWN }

/** The name sent for a connection type, e.g. "wifi". */
fun toConnectionName(type: ConnectionType): String = type.name.lowercase()
