/*
 * Supplies a one-argument factory that builds a CustomProgressView for a given Context, coloured
 * white, the same as WhiteSpinnerViewFactory.
 */
package app.login.ui

import android.content.Context
import co.uk.peldemex.view.CustomProgressView
import uk.co.icectoc.customer.R

internal object WhiteProgressViewFactory : (Context) -> CustomProgressView {
    override fun invoke(context: Context): CustomProgressView {
        return CustomProgressView(context).apply {
            setColor(R.color.white)
        }
    }
}
