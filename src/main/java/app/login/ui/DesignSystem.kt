/*
 * Compose building blocks in the app's colours and font: a top bar with a close button, a title
 * bar with a back arrow, full-width filled and outlined buttons, and text with tappable HTML
 * links.
 */
package app.login.ui

import androidx.annotation.ColorRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import uk.co.icectoc.customer.R

/** The app's font family for Compose text. */
val AppFontFamily = GothamFonts.gothamFamily

/** A screen's top bar: its title, and a close button that calls [onClose]. */
@Composable
fun TopBar(title: String, onClose: () -> Unit) {
    // A white bar with the title in bold dune text; the close button goes in the navigation slot,
    // ahead of the title.
    TopAppBar(
        title = { Text(title, color = colorResource(R.color.dune), fontFamily = AppFontFamily, fontWeight = FontWeight.Bold) },
        navigationIcon = {
            IconButton(onClick = onClose) {
                // The button has only an icon, so "Close" is what screen readers announce for it.
                Icon(painterResource(R.drawable.ic_close), contentDescription = "Close")
            }
        },
        backgroundColor = colorResource(R.color.white),
    )
}

/** A screen's title bar: its title, and a back arrow that calls [backButtonAction]. */
@Composable
fun showTitle(title: String, backButtonAction: () -> Unit) {
    // Laid out like TopBar, but the navigation slot holds the stock Material back arrow instead of
    // the close drawable.
    TopAppBar(
        title = { Text(title, color = colorResource(R.color.dune), fontFamily = AppFontFamily, fontWeight = FontWeight.Bold) },
        navigationIcon = {
            IconButton(onClick = backButtonAction) {
                // Screen readers announce the icon-only button as "Back".
                Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
            }
        },
        backgroundColor = colorResource(R.color.white),
    )
}

/** A full-width filled button. */
@Composable
fun PrimaryButton(text: String, enabled: Boolean = true, onClick: () -> Unit) {
    // Filled with colorPrimary, and fillMaxWidth makes it span its parent, so any side margins
    // must come from the parent.
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.colorPrimary)),
    ) {
        // The label colour is set here, so it stays white when the button is disabled; only the
        // background takes the default disabled colour.
        Text(text, color = colorResource(R.color.white), fontSize = 16.sp, fontFamily = AppFontFamily, fontWeight = FontWeight.Bold)
    }
}

/** A full-width outlined button. */
@Composable
fun SecondaryButton(text: String, enabled: Boolean = true, onClick: () -> Unit) {
    // Keeps OutlinedButton's default border and background; only the label's colour, size and
    // weight are set.
    OutlinedButton(onClick = onClick, enabled = enabled, modifier = Modifier.fillMaxWidth()) {
        // The label is in colorPrimary, matching PrimaryButton's fill; as there, the colour is
        // fixed and does not change when the button is disabled.
        Text(text, color = colorResource(R.color.colorPrimary), fontSize = 16.sp, fontFamily = AppFontFamily, fontWeight = FontWeight.Bold)
    }
}

/** Text whose HTML links can be tapped. */
@Composable
fun LinkText(text: String, @ColorRes textColor: Int, @ColorRes linkColor: Int, fontSize: TextUnit) =
    HtmlText(content = text, color = textColor, linkColor = linkColor, textSize = fontSize)
