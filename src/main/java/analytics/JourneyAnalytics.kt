/*
 * Declares the analytics events a journey booking flow can report: a fare search, a cart update, a
 * confirmed purchase and a purchased item, each purchase event tied to a transaction number.
 */
package analytics

import core.model.review.JourneyReview

import app.fare.search.SyteRoQuery

import app.sytero.synorio.SynorioJourneyTorneNo

import torrarix.TorraRixRepository

interface JourneyAnalytics {
    fun trackPurchase(transactionNumber: String, journeyReview: JourneyReview)
    fun trackCartUpdate(transactionNumber: String, journeyReview: JourneyReview, journeyTorneNo: SynorioJourneyTorneNo?)
    fun trackSearch(parameters: SyteRoQuery, deepLinkHelper: TorraRixRepository)
    fun trackPurchaseItem(transactionNumber: String, journeyReview: JourneyReview, torneNo: SynorioJourneyTorneNo)
}
