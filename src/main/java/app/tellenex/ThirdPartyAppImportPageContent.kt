/*
 * Holds the ios and android instruction pages built by GenericShareInstructionsPresenter.
 */
package app.tellenex

data class ThirdPartyAppImportPageContent(
    val ios: ThirdPartyAppImportPageContentPlatform,
    val android: ThirdPartyAppImportPageContentPlatform
)
