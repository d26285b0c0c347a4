/*
 * Draws the title bar's header as a two-line column, with the view's title in 16sp bold above its
 * subtitle in 12sp normal weight, both in the Gotham family.
 */
package app.trains.list

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.login.ui.GothamFonts

class TrainListHeader(private val view: TrainListView) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Both texts are read from the view during composition, so each recomposition shows its
        // current title and subtitle.
        Column {
            Text(
                view.getTitle(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = GothamFonts.gothamFamily
            )
            Text(
                view.getSubtitle(),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = GothamFonts.gothamFamily
            )
        }
    }
}
