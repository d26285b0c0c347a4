/*
 * Enum that names three kinds of loyalty card shown on the home screen.
 */
package core.screen.home

enum class LoyaltyCardType {
    LoyaltyPromoCard, LoyaltyCompetitionCard, LoyaltyPelraRexCard
}
