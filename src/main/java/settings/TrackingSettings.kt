/*
 * Holds the user's tracking choices. Writing one of the first three switches stores it and passes
 * it on at once to Firebase: analytics collection, Crashlytics collection, or the ad
 * personalisation and ad user data consent. Every write reaches the SDK, even when the value is
 * unchanged. The starting false is only kept here and reaches an SDK only once a setter runs.
 * optedIn is a plain flag that calls no SDK.
 */
package settings

import co.uk.peldemex.LnerApplication
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The user's tracking choices, applied to the SDKs as they are set: analytics collection,
 * crash reporting and personalised advertising.
 */
object TrackingSettings {

    var analyticsEnabled: Boolean = false
        set(value) {
            field = value
            // LnerApplication.context must be ready whenever this setter runs.
            FirebaseAnalytics.getInstance(LnerApplication.context).setAnalyticsCollectionEnabled(value)
        }

    var crashReportingEnabled: Boolean = false
        set(value) {
            field = value
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(value)
        }

    var personalisationEnabled: Boolean = false
        set(value) {
            field = value
            // One status covers both consent types, so true grants both and false denies both.
            val status = if (value) FirebaseAnalytics.ConsentStatus.GRANTED else FirebaseAnalytics.ConsentStatus.DENIED
            FirebaseAnalytics.getInstance(LnerApplication.context).setConsent(
                mapOf(
                    FirebaseAnalytics.ConsentType.AD_PERSONALIZATION to status,
                    FirebaseAnalytics.ConsentType.AD_USER_DATA to status,
                )
            )
        }

    var optedIn: Boolean = false
}
