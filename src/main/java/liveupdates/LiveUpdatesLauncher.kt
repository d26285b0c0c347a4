package liveupdates

import android.content.Context

/** Carries the context from which a journey's live updates are opened. */
class LiveUpdatesLauncher(val context: Context)
