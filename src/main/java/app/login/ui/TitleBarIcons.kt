/*
 * Back-button icon content for two title bars; both draw the same Material back arrow, which
 * screen readers announce as "Back".
 */
package app.login.ui

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable

/** The back buttons' icons of [TitleBar] and [TextTitleBar]. */
internal object TitleBarIcons {
    val iconForTitleBar: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, contentDescription = "Back") }

    val iconForTextTitleBar: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, contentDescription = "Back") }
}
