/*
 * Defines the "Fastest" badge: white 12 sp Gotham text on a boulder-coloured background with 4 dp
 * rounded corners.
 */
package app.trains.list

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.login.ui.GothamFonts
import uk.co.icectoc.customer.R

object FastestLabelComposables {

    /**
     * Its AnimatedVisibilityScope receiver lets it be handed straight to AnimatedVisibility as
     * content.
     */
    val fastestLabel: @Composable() (AnimatedVisibilityScope.() -> Unit) = @Composable {
        val color = colorResource(R.color.white)
        val fontFamily = GothamFonts.gothamFamily
        val fontSize = 12.sp
        val shape = RoundedCornerShape(4.dp)
        // Clip before background cuts the fill to the rounded corners; the later padding adds only
        // vertical space, so the text meets the fill's side edges.
        Text(
            "Fastest",
            modifier = Modifier
                .clip(shape)
                .background(colorResource(R.color.boulder))
                .padding(vertical = 4.dp),
            color = color,
            fontSize = fontSize,
            fontFamily = fontFamily,
        )
    }
}
