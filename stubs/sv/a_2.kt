// Stand-in for the permission helper's table (PermissionsDispatcher's PermissionUtils
// MIN_SDK_PERMISSIONS, here under the shrunk name sv.a_2), not on the class path: the API level at
// which each permission that is not in every SDK appeared. Only the member the app reads.
package sv

object a_2 {
    val a: Map<String, Int> = mapOf(
        "com.android.voicemail.permission.ADD_VOICEMAIL" to 14,
        "android.permission.READ_CALL_LOG" to 16,
        "android.permission.READ_EXTERNAL_STORAGE" to 16,
        "android.permission.WRITE_CALL_LOG" to 16,
        "android.permission.BODY_SENSORS" to 20,
        "android.permission.SYSTEM_ALERT_WINDOW" to 23,
        "android.permission.WRITE_SETTINGS" to 23,
        "android.permission.ACCESS_BACKGROUND_LOCATION" to 29,
        "android.permission.POST_NOTIFICATIONS" to 33,
    )
}
