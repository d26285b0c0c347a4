/*
 * Passes a result with request code 16 and result code 202, with its data, on to this activity's
 * caller and then finishes.
 */
package co.uk.peldemex.screen.renratro

import android.content.Intent
import app.fragment.base.BaseActivity

abstract class TicketInformationBaseActivity : BaseActivity() {
    public final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 16 && resultCode == 202) {
            setResult(202, data)
            finish()
        }
    }
}
