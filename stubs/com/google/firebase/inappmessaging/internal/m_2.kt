// Stand-in for the shrunk listener of the feedback SDK's in-app review: when the review request ends, the form is reported closed and its entries sent.
package com.google.firebase.inappmessaging.internal

import androidx.fragment.app.FragmentActivity
import app.util.sendEntriesBroadcast
import app.util.sendFormClosedBroadcast
import tf.OnComplete
import tf.m_2 as ReviewTask

class m_2(
    private val activity: FragmentActivity,
    private val formType: nj.d_2,
    private val feedbackResult: cj.a_2,
    private val entries: String,
    private val reviewManager: qf.ReviewManager,
) : OnComplete {
    override fun onComplete(task: ReviewTask<*>) {
        sendFormClosedBroadcast(activity, formType, feedbackResult)
        sendEntriesBroadcast(activity, entries)
    }
}
