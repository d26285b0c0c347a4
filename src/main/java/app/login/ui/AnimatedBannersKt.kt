/*
 * Two composable full-width banner buttons, 48dp tall with 8dp rounded corners, each showing
 * either a bold Gotham label or a spinner in a centred Box. The `visible` flag picks the spinner,
 * so true means the spinner is shown and false means the label is shown. The two children get
 * opposite flags and cross-fade when it changes. The primary banner is a white fill with a
 * primary-coloured border and primary-coloured text; the white banner is a primary-coloured fill
 * with white text. Clicks pass through clickableAnimated to `onClick`.
 */
package app.login.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import uk.co.icectoc.customer.R

@ExperimentalAnimationApi
@Composable
fun showPrimaryBanner(text: String, visible: Boolean = false, onClick: () -> Unit = NoOpAction) {
    return Box(
        contentAlignment = Alignment.Center,
        modifier = clickableAnimated(Modifier
            .fillMaxWidth()
            .height(48.dp)
            .border(1.dp, colorResource(R.color.colorPrimary), RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp)), onClick = onClick)
            .background(Color.White)
    ) {
        // The label is shown only while `visible` is false, the reverse of the spinner below, so
        // at rest exactly one child is on screen.
        AnimatedVisibility(visible = !visible, enter = fadeIn(), exit = fadeOut()) {
            Text(
                text = text,
                color = colorResource(id = R.color.colorPrimary),
                fontFamily = GothamFonts.gothamFamily,
                fontWeight = FontWeight.Bold
            )
        }
        // Both children share the centred Box, so during the fade the spinner overlaps the fading
        // label.
        AnimatedVisibility(visible = visible, enter = fadeIn(), exit = fadeOut()) {
            SpinnerContents.primarySpinner(this)
        }
    }
}

@ExperimentalAnimationApi
@Composable
fun showWhiteBanner(
    text: String,
    visible: Boolean = false,
    onClick: () -> Unit = NoOpCallback
) {
    // No border here; the primary colour fills the whole clipped shape instead.
    return Box(
        modifier = clickableAnimated(
            Modifier
                .fillMaxWidth()
                .height(48.dp)
                .clip(RoundedCornerShape(8.dp)), onClick = onClick
        ).background(colorResource(id = R.color.colorPrimary)),
        contentAlignment = Alignment.Center,
    ) {
        AnimatedVisibility(visible = !visible, enter = fadeIn(), exit = fadeOut()) {
            Text(
                text = text,
                color = colorResource(id = R.color.white),
                fontFamily = GothamFonts.gothamFamily,
                fontWeight = FontWeight.Bold
            )
        }
        AnimatedVisibility(visible = visible, enter = fadeIn(), exit = fadeOut()) {
            SpinnerContents.whiteSpinner(this)
        }
    }
}
