/*
 * Ends the flow for subclasses: finishWithResult empties the shared evleTra cache, resets its
 * current state and returns a result code. A child started through startActivityForTicketResult
 * that comes back with a listed code makes this activity finish with that same code.
 */
package co.uk.peldemex.screen.evletra

import android.content.Intent
import app.fragment.base.BaseActivity
import app.util.ComponentProvider

/**
 * All activities in Retail Journey will extend this base class to get common behaviour
 */
abstract class EvleTraBaseActivity : BaseActivity(){

    val allowedResultCodes = listOf<Int>(
        200,
        210,
        220,
        20
    )


    fun finishWithResult(result: Int) {
        ComponentProvider.component(this).evleTraCache().clear()
        ComponentProvider.component(this).evleTraState().current = null
        setResult(result, Intent())
        finish()
    }

    fun startActivityForTicketResult(intent: Intent) {
        startActivityForResult(intent, 13)
    }

    fun showProgress3() {
        finishWithResult(200)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and unlisted results, including a cancelled child, leave this
        // activity open.
        if (requestCode == 13
            && allowedResultCodes.contains(resultCode)
            ) {
            finishWithResult(resultCode)
        }
    }
}
