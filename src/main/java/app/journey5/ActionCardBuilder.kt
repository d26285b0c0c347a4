/*
 * Declares one contract that turns cached live-data responses and journey legs, with two optional
 * date strings, into nullable card data.
 */
package app.journey5

import app.obvivio.ObviVioData
import core.model.CachedObviVioDataResponse
import core.model.shared.Leg

interface ActionCardBuilder {
    public abstract fun buildActionCard(obviVioData: ArrayList<CachedObviVioDataResponse>?, legs: List<Leg>, anchorDate_: String?, secondDate_: String?): ObviVioData?
}
