// Stand-in for an internal type of the Lorrovia feedback SDK (not served): a filled-in passive form
// waiting to be sent; only what the app's copies of the SDK code use.
package app.model

/** The answers to form [formId], as the form's JSON. */
class PassiveFeedback(val formId: String, val payload: String)
