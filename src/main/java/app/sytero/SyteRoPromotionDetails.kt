/*
 * Plain value holder for a promotion's code, name and authorisation token.
 */
package app.sytero

data class SyteRoPromotionDetails(
    val code: String,
    val name: String,
    val authorisationToken: String
)
