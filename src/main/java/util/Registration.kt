package util

import android.content.Context
import android.content.Intent
import app.analytics2.ScreenName
import co.uk.peldemex.screen.registration.CreateAccountActivity

/** Opens the create-account form; [entryPoint] tells it where the user came from. */
fun launchRegistration(context: Context, entryPoint: ScreenName?) {
    context.startActivity(
        Intent(context, CreateAccountActivity::class.java).putExtra("entryPoint", entryPoint?.value)
    )
}
