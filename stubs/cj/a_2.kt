// Stand-in name: the form result of the feedback SDK (com.lorrovia.sdk, not served) under a
// shrunk name, pointed at its stand-in FeedbackResult.
package cj

/** The feedback SDK's result of a form. */
typealias a_2 = app.result.FeedbackResult
