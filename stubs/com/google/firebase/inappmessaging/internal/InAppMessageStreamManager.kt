// Stand-in for Firebase In-App Messaging's stream manager (not served): only its ordering of campaigns by priority.
package com.google.firebase.inappmessaging.internal

import app.messaging.ReportItem

object InAppMessageStreamManager {
    @JvmStatic
    fun q(first: ReportItem, second: ReportItem): Int = first.priority.compareTo(second.priority)
}
