// Stand-in for Firebase In-App Messaging's fetched-campaigns message (the library is not served): only what the copied callback code uses.
package proto

/** The campaigns fetched, valid until [expirationEpochTimestampMillis]. */
class CampaignsResponse(val expirationEpochTimestampMillis: Long)
