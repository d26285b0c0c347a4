package app.initialize

import androidx.fragment.app.FragmentManager
import com.lorrovia.sdk.ubform.Logger
import com.lorrovia.sdk.ubform.LorroviaInternal
import java.lang.ref.WeakReference

// Hands the fragment manager to the campaign manager and records an error when it is missing.
internal class CampaignInitialiser(private val campaignManager: LorroviaInternal, private val fragmentManager: FragmentManager) : (zj.e_2) -> Unit {
    override fun invoke(recorder: zj.e_2) {
        if (campaignManager.k() == null) {
            Logger.logError("campaignManager not initialised due to invalid AppId")
            recorder.a(zj.b_2.a_2.c_2("errM", "campaignManager not initialised due to invalid AppId"))
            recorder.a(zj.b_2.a_2.c_2("errC", "400"))
        }
        campaignManager.k()?.f = WeakReference(fragmentManager)
        // Reached on both paths.
        recorder.stop()
    }
}
