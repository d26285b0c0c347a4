// Stand-in names: Compose Material's Icon, Text, TopAppBar and IconButton, and a layout node's content start, under their
// shrunk compiled names, calling the real ones in the composition of the composer handed in
// (compiled-form callers pass change flags and a mask of the parameters left at their defaults).
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package b1

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit

object n1_2 {
    /** [painter] as an icon tinted [tint] (a packed colour; unspecified keeps its own colours). */
    fun a(painter: Painter, contentDescription: String?, modifier: Modifier?, tint: Long, composer: Composer, changed: Int, defaults: Int) =
        k1.invokeComposable(composer) {
            Icon(painter, contentDescription, if (defaults and 4 != 0) Modifier else modifier!!, Color(tint.toULong()))
        }
}

object o3_2 {
    /**
     * [text] in [color] (packed), [fontSize], [fontStyle], [fontWeight] and [fontFamily]; a bit of
     * [defaults] set for one of these leaves it at Text's default. The app leaves the rest (letter
     * spacing to style) at their defaults.
     */
    fun b(
        text: String, modifier: Modifier?, color: Long, fontSize: TextUnit, fontStyle: FontStyle?, fontWeight: FontWeight?,
        fontFamily: FontFamily?, letterSpacing: Long, textDecoration: TextDecoration?, textAlign: TextAlign?, lineHeight: Long,
        overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: ((TextLayoutResult) -> Unit)?,
        style: TextStyle?, composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = k1.invokeComposable(composer) {
        Text(
            text,
            modifier = if (defaults and 2 != 0) Modifier else modifier!!,
            color = if (defaults and 4 != 0) Color.Unspecified else Color(color.toULong()),
            fontSize = if (defaults and 8 != 0) TextUnit.Unspecified else fontSize,
            fontStyle = if (defaults and 16 != 0) null else fontStyle,
            fontWeight = if (defaults and 32 != 0) null else fontWeight,
            fontFamily = if (defaults and 64 != 0) null else fontFamily,
        )
    }
}

object b_2 {
    /** Applies the node's modifier through [skippableUpdate] (from g2.p_2), then opens the group of its content, [key]. */
    fun d(changed: Int, skippableUpdate: Any, updater: Composer, composer: Composer, key: Int) {
        k1.unchecked<(SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit>(skippableUpdate)(SkippableUpdater(updater), composer, changed)
        composer.startReplaceableGroup(key)
    }
}

object d_2 {
    /** A top app bar with [title] and [navigationIcon] (composable lambdas in compiled form), in [backgroundColor] and [contentColor] (packed). */
    fun b(
        title: (Composer, Int) -> Unit, modifier: Modifier?, navigationIcon: ((Composer, Int) -> Unit)?,
        actions: (@Composable RowScope.() -> Unit)?, backgroundColor: Long, contentColor: Long, elevation: Float,
        composer: Composer, changed: Int, defaults: Int,
    ) = k1.invokeComposable(composer) {
        TopAppBar(
            title = composable(title),
            modifier = if (defaults and 2 != 0) Modifier else modifier!!,
            navigationIcon = navigationIcon?.let(::composable),
            actions = if (defaults and 8 != 0 || actions == null) ({}) else actions,
            backgroundColor = Color(backgroundColor.toULong()),
            contentColor = Color(contentColor.toULong()),
            elevation = if (defaults and 64 != 0) AppBarDefaults.TopAppBarElevation else elevation.dp,
        )
    }
}

object m1_2 {
    /** An icon button showing [content], calling [onClick]. */
    fun a(
        onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, interactionSource: MutableInteractionSource?,
        content: @Composable () -> Unit, composer: Composer, changed: Int, defaults: Int,
    ) = k1.invokeComposable(composer) {
        IconButton(
            onClick,
            if (defaults and 2 != 0) Modifier else modifier!!,
            if (defaults and 4 != 0) true else enabled,
            if (defaults and 8 != 0) remember { MutableInteractionSource() } else interactionSource!!,
            content,
        )
    }
}

/** A composable lambda in compiled form (composer, change flags) as the composable it is. */
private fun composable(lambda: (Composer, Int) -> Unit): @Composable () -> Unit = k1.unchecked(lambda)
