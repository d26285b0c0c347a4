package app.journey.reservations

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import uk.co.icectoc.customer.R

/** The rounded, outlined white card that holds a Perks banner. */
@Composable
fun PerksCard(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        backgroundColor = colorResource(R.color.white),
        border = BorderStroke(1.dp, colorResource(R.color.mercury)),
        elevation = 0.dp,
        content = content
    )
}

/** A thin line between two parts of a Perks card. */
@Composable
fun PerksDivider() {
    Divider(color = colorResource(R.color.mercury), thickness = 1.dp)
}
