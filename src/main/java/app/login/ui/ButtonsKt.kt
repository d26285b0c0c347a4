/*
 * Two full-width, 48 dp sign-in buttons, one dark and one light. Each cross-fades between two
 * contents from SignInButtons according to the enabled flag. Taps go through clickableAnimated, so
 * the whole box dims while pressed. The click handler is attached whatever the flag says.
 */
package app.login.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import uk.co.icectoc.customer.R

/**
 * When enabled is false, appleButton is shown; when it is true, whiteProgress fades in instead.
 * Both AnimatedVisibility blocks share one Box, so during a switch the outgoing and incoming
 * contents overlap while they fade. The clip comes before clickableAnimated and background, so the
 * press alpha and the black fill stay inside the 8 dp corners.
 */
@Composable
fun DarkButton(enabled: Boolean = false, onClick: () -> Unit = NoOpAction) {
    Box(modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(RoundedCornerShape(8.dp))
            .clickableAnimated(onClick)
            .background(colorResource(R.color.black))) {
        AnimatedVisibility(visible = !enabled, enter = fadeIn(), exit = fadeOut()) {
            SignInButtons.appleButton(this)
        }
        AnimatedVisibility(visible = enabled, enter = fadeIn(), exit = fadeOut()) {
            SignInButtons.whiteProgress(this)
        }
    }
}

/**
 * Same layout as DarkButton on a white fill, with a 1 dp doveGrey border drawn in the same 8 dp
 * shape. When the flag is false, googleButton is shown; when it is true, greyProgress is shown.
 */
@Composable
fun LightButton(enabled: Boolean = false, onClick: () -> Unit = NoOpCallback) {
    Box(modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .border(1.dp, colorResource(R.color.doveGrey), RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
            .clickableAnimated(onClick)
            .background(colorResource(R.color.white))) {

        AnimatedVisibility(visible = !enabled, enter = fadeIn(), exit = fadeOut()) {
            SignInButtons.googleButton(this)
        }

        AnimatedVisibility(visible = enabled, enter = fadeIn(), exit = fadeOut()) {
            SignInButtons.greyProgress(this)
        }
    }
}
