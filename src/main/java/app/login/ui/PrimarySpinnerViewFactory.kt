/*
 * Supplies a one-argument factory that builds a CustomProgressView for a given Context, coloured
 * with the colorPrimary resource.
 */
package app.login.ui

import android.content.Context
import co.uk.peldemex.view.CustomProgressView
import uk.co.icectoc.customer.R

internal object PrimarySpinnerViewFactory : (Context) -> CustomProgressView {
    override fun invoke(context: Context): CustomProgressView {
        return CustomProgressView(context).apply {
            setColor(R.color.colorPrimary)
        }
    }
}
