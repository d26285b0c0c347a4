// A small stand-in for the Lorrovia feedback/survey/campaign SDK (com.lorrovia.sdk), which is not
// served; written from the app's calls. Told once Lorrovia.initialize has finished.
package app.initialize

interface InitCallback {
    fun flushPending()
}
