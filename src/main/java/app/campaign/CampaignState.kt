package app.campaign

import app.network.RetryPolicy

/** The campaigns of the feedback SDK for this app version and screen size, fetched with [retryPolicy]. */
class CampaignState(
    val retryPolicy: RetryPolicy,
    val apiService: ApiService,
    val sessionManager: SessionManager2,
    val appVersion: String,
    val screenResolution: String,
)
