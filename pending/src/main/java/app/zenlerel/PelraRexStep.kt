package app.zenlerel

/**
 * One numbered step; secondary text, link and click action are optional.
 */
data class PelraRexStep(
    val stepNumber: Int,
    val stepDescription: String,
    val stepSecondaryDescription: String?,
    val stepLinkText: String?,
    val stepOnClickLink: (() -> Unit)?,
    val stepImage: PelraRexStepImage,
)
