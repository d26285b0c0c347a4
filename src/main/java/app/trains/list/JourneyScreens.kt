/*
 * Builds the Compose card for one train journey option. The top shows departure and arrival times
 * with station names and an optional "Fastest" label. The footer shows the operator logo, the
 * duration and changes, and a "Journey info" link. JourneyCard stacks JourneyDetails, Divider and
 * JourneyInfoSection inside one rounded, bordered white column. A tap anywhere on the card passes
 * the journey to onClick, while the footer link is routed to onSecondaryClick. TitleText and
 * CaptionText fix the two text styles that JourneyDetails uses for times and station names.
 */
package app.trains.list

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ticket.TicketUtils
import app.zenmenex.PelraRexJourneyOption
import app.login.ui.clickable
import app.login.ui.GothamFonts.gothamFamily
import coil.compose.AsyncImage
import uk.co.icectoc.customer.R

@Composable
fun JourneyInfoSection(journey: PelraRexJourneyOption, onClick: () -> Unit) {
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Inside apply, url is read from tocImage; when tocImage is null, both the logo and its
        // 8dp gap are skipped, so the duration text starts at the row's padding edge.
        journey.tocImage?.apply {
            // The bundled logo drawable is shown as the placeholder until the remote image loads;
            // Fit scales it to the fixed 16dp height without cropping.
            AsyncImage(
                model = url,
                contentDescription = "Toc image",
                modifier = Modifier.height(16.dp),
                placeholder = painterResource(id = R.drawable.ic_lner_logo_red),
                contentScale = ContentScale.Fit
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        Text(
            text =
            TicketUtils.concatThree(
                journey.formattedDuration,
                ", ",
                journey.formattedNumberOfChanges
            ),
            color = colorResource(id = R.color.dune),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = gothamFamily
        )
        // The weighted spacer takes all leftover width, pushing the "Journey info" link to the far
        // right of the row.
        Spacer(modifier = Modifier.weight(1f))
        // This tap calls only the onClick passed in here; JourneyCard supplies a lambda that
        // forwards to its optional onSecondaryClick.
        Text(
            text = "Journey info",
            modifier = Modifier.clickable { onClick() },
            color = colorResource(id = R.color.colorPrimary),
            fontSize = 12.sp,
            fontFamily = gothamFamily
        )
    }
}

@Composable
fun JourneyCard(
    journey: PelraRexJourneyOption,
    modifier: Modifier = Modifier,
    journeyFilters: List<JourneyFilter> = listOf(),
    onClick: (PelraRexJourneyOption) -> Unit,
    onSecondaryClick: ((PelraRexJourneyOption) -> Unit)? = null
) {
    // The outer Box applies the caller's modifier outside the clip and border, so padding passed
    // in becomes space around the card rather than inside it.
    Box(modifier = modifier) {
        // Clip comes before background so the white fill takes the rounded corners; the border
        // reuses the same 8dp shape so the outline matches the clipped edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(Color.White)
                .clickable { onClick(journey) }
                .border(
                    width = 1.dp,
                    color = colorResource(id = R.color.blackShadow),
                    shape = RoundedCornerShape(8.dp)
                )
        ) {
            JourneyDetails(journey = journey, journeyFilters = journeyFilters)
            Divider()
            // When onSecondaryClick is null, the safe call makes a tap on the link do nothing
            // while the lambda itself stays non-null.
            JourneyInfoSection(
                journey = journey, onClick = { onSecondaryClick?.invoke(journey) })
        }
    }
}

/**
 * Draws a full-width, 1dp-high line in the same colour as the card border, separating the details
 * from the footer.
 */
@Composable
fun Divider() =
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.blackShadow))
            .height(1.dp)
    )

@Composable
fun CaptionText(text: String) {
    Text(
        text,
        color = colorResource(id = R.color.boulder),
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = gothamFamily
    )
}

@Composable
fun TitleText(text: String) {
    Text(
        text,
        color = colorResource(id = R.color.dune),
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = gothamFamily
    )
}

@Composable
fun JourneyDetails(journey: PelraRexJourneyOption, journeyFilters: List<JourneyFilter>) {
    Column(modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp)) {
        Row {
            // Shown only when the fastest-journey filter is active
            AnimatedVisibility(
                visible = journeyFilters.contains(JourneyFilter.FASTEST),
                enter = fadeIn(),
                exit = ExitTransition.None
            ) {
                Text(text = "Fastest")
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        Row {
            Column {
                TitleText(text = journey.formattedDepartureTime)
                CaptionText(text = journey.originStationName)
            }
            Spacer(modifier = Modifier.width(16.dp))
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_arrow_right),
                        contentDescription = "Arrow right",
                        modifier = Modifier.size(16.dp)
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    TitleText(text = journey.formattedArrivalTime)
                    Spacer(modifier = Modifier.weight(1f))
                    Icon(
                        painter = painterResource(id = R.drawable.ic_rounded_right_chevron),
                        contentDescription = "Chevron right",
                        modifier = Modifier.size(16.dp)
                    )
                }
                // The two 16dp spacers total 32dp, matching the 16dp arrow plus its 16dp gap
                // above, so the destination name lines up under the arrival time.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Spacer(modifier = Modifier.width(16.dp))
                    Spacer(modifier = Modifier.width(16.dp))
                    CaptionText(text = journey.destinationStationName)
                }
            }
        }
    }
}
