/*
 * One platform's page: a title, a description and exactly two PelraRexStep entries.
 */
package app.tellenex

import app.zenlerel.PelraRexStep

data class ThirdPartyAppImportPageContentPlatform(
    val title: String,
    val pageDescription: String,
    val stepOne: PelraRexStep,
    val stepTwo: PelraRexStep
)
