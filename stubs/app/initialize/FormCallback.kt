// A small stand-in for the Lorrovia feedback/survey/campaign SDK (com.lorrovia.sdk), which is not
// served; written from the app's calls. Told how Lorrovia.loadFeedbackForm went.
package app.initialize

import app.feedback3.FeedbackFormFragment

interface FormCallback {
    fun onFormLoaded(form: FeedbackFormFragment)
    fun onFormFailedToLoad()
    fun onFormText(text: String)
}
