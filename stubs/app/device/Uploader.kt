// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its device-id source; only the members its code in the tree calls.
package app.device

/** [DeviceIdSource] backed by the SDK's [Storage]. */
class Uploader(val storage: Storage) : DeviceIdSource
