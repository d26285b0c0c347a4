package util

import android.app.Activity
import android.content.Intent
import co.uk.peldemex.screen.login.LoginPopupActivity

/** Opens sign-in, reusing a sign-in screen already in the task. */
fun Activity.startOAuth() {
    startActivity(
        Intent(this, LoginPopupActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
    )
}
