package core.screen.home

/**
 * Internal, so visible only within this module.
 */
internal enum class LoyaltyCardType {
    LoyaltyPromoCard, LoyaltyCompetitionCard, LoyaltyPelraRexCard
}
