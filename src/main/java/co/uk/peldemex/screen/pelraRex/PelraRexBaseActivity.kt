package co.uk.peldemex.screen.pelraRex

import android.content.Intent
import androidx.core.app.ActivityOptionsCompat
import app.fragment.base.BaseActivity
import logging.ActivityTransitions

abstract class PelraRexBaseActivity : BaseActivity() {

    // request code used when starting any screen of the importer
    private val requestCodes = listOf(14)

    // these are all the return codes from any of the screens in the importer
    private val resultCodes = listOf(201, 210, 301, 220)

    fun finishWithResult(requestCode: Int) {
        setResult(requestCode, Intent())
        finish()
    }

    fun startWithTransition(intent: Intent, transitions: ActivityTransitions?) {
        startActivityForResult(intent, 14, transitions?.toBundle())
    }

    // Other names the import screens use for starting the next screen of the importer.
    fun startScreen(intent: Intent, transitions: ActivityTransitions?) = startWithTransition(intent, transitions)

    fun navigateTo(intent: Intent, options: ActivityOptionsCompat?) = startActivityForResult(intent, 14, options?.toBundle())

    fun startActivityWithOptions(intent: Intent, options: ActivityOptionsCompat?) = navigateTo(intent, options)

    /**
     * Any result with a return code the caller needs to deal with will get a chance here and finished with the code
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCodes.contains(requestCode) && resultCodes.contains(resultCode)) {
            finishWithResult(resultCode)
        }

    }

}
