package app.journey5

/**
 * Action card type codes of [JourneyCardActionCardData.type]: 1 a train leg, 2 missed train,
 * 3 a transfer between legs.
 */
object CardType {
    const val MISSED_TRAIN = 2
    const val MULTI_LEG = 3
}
