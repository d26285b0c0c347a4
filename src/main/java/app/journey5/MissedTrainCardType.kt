/*
 * Has two values: an action card and a spotlight.
 */
package app.journey5

enum class MissedTrainCardType {
    MISSED_TRAIN_ACTION_CARD,
    MISSED_TRAIN_SPOTLIGHT
}
