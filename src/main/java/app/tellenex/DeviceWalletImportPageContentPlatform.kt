/*
 * One platform's device-wallet page: a title, a description and exactly four PelraRexStep entries
 * in fixed order.
 */
package app.tellenex

import app.zenlerel.PelraRexStep

data class DeviceWalletImportPageContentPlatform(
    val title: String,
    val pageDescription: String,
    val stepOne: PelraRexStep,
    val stepTwo: PelraRexStep,
    val stepThree: PelraRexStep,
    val stepFour: PelraRexStep
)
