/*
 * Draws a top bar in the primary colour with white content, holding the caller's title content and
 * a back arrow that calls onBackButtonTapped.
 */
package app.login.ui

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import uk.co.icectoc.customer.R

/** The top bar of TitleBar.kt in source form, for composables: [title] after a back arrow. */
object TitleBar {
    @Composable
    fun showTitleBar(title: @Composable () -> Unit, onBackButtonTapped: () -> Unit) {
        // Elevation is zero, so the bar's only shadow is the 4dp one from the shadow modifier.
        TopAppBar(
            title = title,
            modifier = Modifier.shadow(4.dp),
            navigationIcon = {
                IconButton(onClick = onBackButtonTapped) {
                    // No tint is passed, so the arrow takes the bar's white content colour.
                    Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
                }
            },
            backgroundColor = colorResource(R.color.colorPrimary),
            contentColor = Color.White,
            elevation = 0.dp,
        )
    }
}
