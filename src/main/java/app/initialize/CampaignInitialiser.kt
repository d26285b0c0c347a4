/*
 * Invoked with an EventRecorder, it reports a null k() result as an error or attaches the fragment
 * manager to that result, and stops the recorder last in both cases.
 */
package app.initialize

import androidx.fragment.app.FragmentManager
import app.telemetry.EventRecorder
import app.telemetry.Telemetry.Fields.RecordField
import com.lorrovia.sdk.ubform.Logger
import com.lorrovia.sdk.ubform.LorroviaInternal
import java.lang.ref.WeakReference

// Hands the fragment manager to the campaign manager and records an error when it is missing.
internal class CampaignInitialiser(private val campaignManager: LorroviaInternal, private val fragmentManager: FragmentManager) : (EventRecorder) -> Unit {
    override fun invoke(recorder: EventRecorder) {
        if (campaignManager.k() == null) {
            Logger.logError("campaignManager not initialised due to invalid AppId")
            recorder.record(RecordField("errM", "campaignManager not initialised due to invalid AppId"))
            recorder.record(RecordField("errC", "400"))
        }
        // k() is read again; the safe call skips the assignment when it is null, and the
        // WeakReference keeps that field from holding the fragment manager alive.
        campaignManager.k()?.f = WeakReference(fragmentManager)
        recorder.stop()
    }
}
