/*
 * Builds a CustomProgressView for a given Context and sets its colour from the colorPrimary
 * resource before returning it.
 */
package app.trains.list

import android.content.Context
import co.uk.peldemex.view.CustomProgressView
import uk.co.icectoc.customer.R

object ProgressViewFactory : (Context) -> CustomProgressView {
    override fun invoke(ctx: Context): CustomProgressView {
        return CustomProgressView(ctx).apply {
            setColor(R.color.colorPrimary)
        }
    }
}
