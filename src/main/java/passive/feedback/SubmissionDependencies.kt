/*
 * Pairs a FormService for submitting with a FeedbackStore for unsent feedback.
 */
package passive.feedback

import app.feedback.FeedbackStore

internal class SubmissionDependencies(val submissionService: FormService, val unsentFeedbackDao: FeedbackStore)
