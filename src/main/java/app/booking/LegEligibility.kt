/*
 * Contract for a journey-wide enabled check and a per-leg eligibility check.
 */
package app.booking

import core.model.shared.Leg

interface LegEligibility {

  fun isEnabled(): Boolean

  fun isEligible(leg: Leg): Boolean
}
