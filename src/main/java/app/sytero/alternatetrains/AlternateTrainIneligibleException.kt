/*
 * Exception for journeys that cannot switch to an earlier or later train.
 */
package app.sytero.alternatetrains

class AlternateTrainIneligibleException : Exception("Journey is ineligible for changing to alternate train (earlier/later train)")
