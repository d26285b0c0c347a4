/*
 * Supplies the train list's paging controls as stored composable lambdas: two full-width rows
 * prompting for earlier or later trains, and an indicator hosting an Android view. Both rows share
 * one layout (fixed height, centred content, then label, a call given an 8 dp width, and an arrow
 * icon) and differ only in wording and drawable. Callers place them by invoking the property
 * inside their own composition.
 */
package app.trains.list

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.login.ui.GothamFonts
import app.ui.helpers.NavigationHelpers
import uk.co.icectoc.customer.R

object TrainsListComposables {

    val earlierTrainsRow: @Composable() (() -> Unit) = @Composable {
        // A fixed 24 dp height with centring on both axes keeps label and arrow on one line in the
        // middle, whatever the list's width.
        Row(
            modifier = Modifier.fillMaxWidth().height(24.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "Show earlier trains",
                color = colorResource(R.color.dune),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = GothamFonts.gothamFamily,
            )
            NavigationHelpers.DecoratedContent(Modifier.width(8.dp))
            // The content description repeats the visible label, so screen readers announce the
            // same action as the text.
            Icon(
                painterResource(R.drawable.ic_up_arrow),
                "Show earlier trains"
            )
        }
    }

    /**
     * Mirrors earlierTrainsRow with the downward arrow and "later" wording.
     */
    val laterTrainsRow: @Composable() (() -> Unit) = @Composable {
        Row(
            modifier = Modifier.fillMaxWidth().height(24.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "Show later trains",
                color = colorResource(R.color.dune),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = GothamFonts.gothamFamily,
            )
            NavigationHelpers.DecoratedContent(Modifier.width(8.dp))
            Icon(
                painterResource(R.drawable.ic_down_arrow),
                "Show later trains"
            )
        }
    }

    /**
     * The AnimatedVisibilityScope receiver allows use as AnimatedVisibility content; AndroidView
     * creates its view through ProgressViewFactory and sets it 24 dp high to match the rows.
     */
    val arrowIcon: @Composable() (AnimatedVisibilityScope.() -> Unit) = @Composable {
        AndroidView(
            ProgressViewFactory,
            Modifier.height(24.dp)
        )
    }
}
