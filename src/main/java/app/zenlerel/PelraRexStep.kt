/*
 * One numbered instruction step, with optional secondary text, link text and click action.
 * stepImage is a plain Int, such as the EPelraRexImage codes 1 to 6 for third-party app and device
 * wallet steps.
 */
package app.zenlerel

data class PelraRexStep(
    val stepNumber: Int,
    val stepDescription: String,
    val stepSecondaryDescription: String? = null,
    val stepLinkText: String? = null,
    val stepOnClickLink: (() -> Unit)? = null,
    val stepImage: Int,
) {
    /** The picture shown beside a step ([stepImage]). */
    object EPelraRexImage {
        const val THIRD_PARTY_APP_FIRST_STEP = 1
        const val THIRD_PARTY_APP_SECOND_STEP = 2
        const val DEVICE_WALLET_FIRST_STEP = 3
        const val DEVICE_WALLET_SECOND_STEP = 4
        const val DEVICE_WALLET_THIRD_STEP = 5
        const val DEVICE_WALLET_FORTH_STEP = 6
    }
}
