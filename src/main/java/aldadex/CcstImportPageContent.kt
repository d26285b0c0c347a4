/*
 * Holds the four text fields that the CCST import page displays, as an immutable value.
 */
package aldadex

data class CcstImportPageContent(
    val title: String,
    val message: String,
    val ctrTitle: String,
    val ctrMessage: String
)
