package app.util

import core.AppPermissions

/** The permissions asked for together with request code 0 (see BaseActivity.onRequestPermissionsResult). */
object y_2 {
    val v: Array<String> get() = AppPermissions.REQUEST_PERMISSIONS
}
