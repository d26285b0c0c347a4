/*
 * Holds one shared Compose font family built from the bundled Gotham font resources, for use by
 * the login screen composables.
 */
package app.login.ui

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import uk.co.icectoc.customer.R

/**
 * This class is used to load the gothamFamily font using on Compose
 */
object GothamFonts {

    /**
     * Compose picks an entry by the requested weight and style, and the two Normal-weight entries
     * differ only in being upright or italic.
     */
    val gothamFamily = FontFamily(
        fonts = listOf(
            Font(R.font.gotham_bold, FontWeight.Bold),
            Font(R.font.gotham_medium, FontWeight.Medium),
            Font(R.font.gotham_book, FontWeight.Normal),
            Font(R.font.gotham_ssm_book_italic, FontWeight.Normal, FontStyle.Italic)
        )
    )

}
