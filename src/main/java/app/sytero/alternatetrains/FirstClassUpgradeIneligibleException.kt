/*
 * Exception for journeys that cannot take a first class upgrade.
 */
package app.sytero.alternatetrains

class FirstClassUpgradeIneligibleException : Exception("Journey is ineligible for first class upgrade")
