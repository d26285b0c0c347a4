/*
 * Asks an on-device model whether a text shows an integrity issue, and treats any answer other
 * than "none" as an issue. hasIntegrityIssue wraps call, and both consult CrashGuard first: if
 * this object is guarded, each returns early, and any throwable is reported to CrashGuard and
 * yields a negative result.
 */
package app.integrity

import app.guard.CrashGuard
import com.facebook.appevents.ml.ModelManager as ModelPredictor

object IntegrityChecker {

    private var inProgress = false
    private var hasFailed = false

    fun hasIntegrityIssue(sign: String): Boolean {
        if (CrashGuard.isGuarded(this)) {
            return false
        }

        try {
            val nativeResult = call(sign)

            // A null prediction array becomes "none" in call, so a missing answer gives false.
            return "none" != nativeResult
        } catch (e: Throwable) {
            CrashGuard.reportCrash(this, e)
        }

        return false
    }

    private fun call(sign: String): String? {
        if (CrashGuard.isGuarded(this)) {
            return null
        }
        return try {
            // The text is the only entry in a one-element batch, matching the single feature row.
            val names = Array(1) { "" }
            names[0] = sign

            // the model gets an all-zero dense feature vector next to the text
            val args = FloatArray(30)
            for (i in 0 until 30) {
                args[i] = 0F
            }

            ModelPredictor.predict(
                ModelPredictor.Task.MTML_INTEGRITY_DETECT,
                arrayOf(args),
                names
            )?.get(0) ?: "none"
        } catch (e: Throwable) {
            CrashGuard.reportCrash(this, e)
            "none"
        }
    }
}
