/*
 * Renders three Compose banner cards for the Perks credit scheme: a teaser that can offer a join
 * link, a promo that shows sign-up and per-journey credit, and a confirmation of credit earned.
 * Each banner wraps its layout in PerksCard and uses the shared app font family. It holds no state
 * of its own; every tap is passed back to the caller through the lambdas it is given. Pence
 * amounts go through formatPounds, which turns them into a pounds string with two fraction digits.
 */
@file:JvmName("PerksBanners")

package app.journey.reservations

import app.util.q0_2
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.login.ui.AppFontFamily as appFontFamily
import app.login.ui.clickableAnimated as tappable
import androidx.compose.foundation.layout.Spacer as Spacing
import s2.y_2
import uk.co.icectoc.customer.R

/**
 * Teaser banner with fixed wording; isPerksMember only decides whether the tappable join line is
 * added, so members see just the two informational lines.
 */
@Composable
public fun showJoinPerksBanner(
    isPerksMember: Boolean,
    onJoinPerksTapped: () -> Unit
) {
    PerksCard {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.red_perks_pound_star),
                contentDescription = "",
                modifier = Modifier.size(24.dp)
            )
            Spacing(Modifier.width(8.dp))
            Column {
                Text(
                    "Did you know?",
                    color = colorResource(R.color.dune),
                    fontSize = 14.sp,
                    fontFamily = appFontFamily,
                    lineHeight = q0_2.D()
                )
                Spacing(Modifier.height(4.dp))
                Text(
                    "Book through the Orbitrail app next time to earn 2% Perks credit on Orbitrail journeys.",
                    color = colorResource(R.color.colorAccent),
                    fontSize = 12.sp,
                    fontFamily = appFontFamily,
                    lineHeight = q0_2.D()
                )
                // The join link is only offered to users who are not yet members
                if (!isPerksMember) {
                    // The tap modifier is on this Text alone, so onJoinPerksTapped fires only from
                    // the join line and not from the rest of the card.
                    Text(
                        "Join Orbitrail Perks",
                        modifier = Modifier.tappable(onJoinPerksTapped),
                        color = colorResource(R.color.colorPrimary),
                        fontSize = 12.sp,
                        fontFamily = appFontFamily,
                        lineHeight = q0_2.D()
                    )
                }
            }
        }
    }
}

/**
 * Promo banner whose sign-up amount is fixed text while the journey credit comes from
 * creditAmountInPence; it offers two separate tap targets, one for joining and one for the terms.
 */
@Composable
public fun showPerksPromo(
    creditAmountInPence: Int,
    onJoinPerksTapped: () -> Unit,
    onTermsAndConditionsTapped: () -> Unit
) {
    // Dividing by 100.0 keeps the fractional part, e.g. 250 pence becomes 2.5, which formats as
    // "2.50"; integer division would drop the pence.
    val join = formatPounds(creditAmountInPence / 100.0)
    val s = buildAnnotatedString {
        append("Get ")
        // Only the two amounts sit inside the extra span style, so the surrounding wording keeps
        // the base style of the Text.
        withStyle(SpanStyle(fontWeight = y_2.x)) {
            append("£5 ")
        }
        append("sign up credit and ")
        withStyle(SpanStyle(fontWeight = y_2.x)) {
            append("£$join ")
        }
        append("credit for this journey as an Orbitrail Perks member")
    }
    // Only "Join Perks " is coloured, but the tap modifier goes on the whole Text below, so a tap
    // anywhere on this line calls onJoinPerksTapped.
    val onClickTag = buildAnnotatedString {
        withStyle(SpanStyle(color = colorResource(R.color.colorPrimary))) {
            append("Join Perks ")
        }
        append("to receive all this and 2% credit on future journeys")
    }
    val onClickTagTc = buildAnnotatedString {
        append("Credited within 24 hours of your journey, subject to our ")
        withStyle(SpanStyle(color = colorResource(R.color.colorPrimary))) {
            append("terms and conditions")
        }
    }
    PerksCard {
        Column {
            Row(
                modifier = Modifier.padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.red_perks_pound_star),
                    contentDescription = "",
                    modifier = Modifier.size(24.dp)
                )
                Spacing(Modifier.width(8.dp))
                Column {
                    Text(
                        s,
                        color = colorResource(R.color.dune),
                        fontSize = 14.sp,
                        fontFamily = appFontFamily,
                        lineHeight = q0_2.D()
                    )
                    Spacing(Modifier.height(4.dp))
                    Text(
                        onClickTag,
                        modifier = Modifier.tappable(onJoinPerksTapped),
                        color = colorResource(R.color.colorAccent),
                        fontSize = 12.sp,
                        fontFamily = appFontFamily,
                        lineHeight = q0_2.D()
                    )
                }
            }
            // The terms line sits in the outer Column, below the divider, rather than in the icon
            // row's text column, so it is not indented past the icon.
            PerksDivider()
            Text(
                onClickTagTc,
                modifier = Modifier.padding(16.dp).tappable(onTermsAndConditionsTapped),
                color = colorResource(R.color.colorAccent),
                fontSize = 12.sp,
                fontFamily = appFontFamily,
                lineHeight = q0_2.D()
            )
        }
    }
}

/**
 * Confirmation banner: the earned amount leads in a larger green line, and the terms line under it
 * is the only tap target.
 */
@Composable
public fun showPerksCreditEarned(
    creditAmountInPence: Int,
    onTermsAndConditionsTapped: () -> Unit
) {
    val amount = formatPounds(creditAmountInPence / 100.0)
    val s = buildAnnotatedString {
        withStyle(SpanStyle(fontWeight = y_2.x)) {
            append("£$amount ")
        }
        append("Orbitrail Perks credit earned")
    }
    val onClickTag = buildAnnotatedString {
        append("Credited within 24 hours of your journey, subject to our ")
        withStyle(SpanStyle(color = colorResource(R.color.colorPrimary))) {
            append("terms and conditions")
        }
    }
    PerksCard {
        // Padding is set on the Column here rather than on the Row as in the other banners, so the
        // tick row and the terms text share the same 16dp inset.
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(R.drawable.ic_tick),
                    contentDescription = "",
                    modifier = Modifier.size(24.dp)
                )
                Spacing(Modifier.width(8.dp))
                Text(
                    s,
                    color = colorResource(R.color.forestGreen),
                    fontSize = 20.sp,
                    fontFamily = appFontFamily,
                    lineHeight = q0_2.D()
                )
            }
            Spacing(Modifier.height(16.dp))
            Text(
                onClickTag,
                modifier = Modifier.tappable(onTermsAndConditionsTapped),
                color = colorResource(R.color.colorAccent),
                fontSize = 12.sp,
                fontFamily = appFontFamily,
                lineHeight = q0_2.D()
            )
        }
    }
}

// Formats an amount with exactly two decimal places, padding or cutting the fraction digits
fun formatPounds(amount: Double): String {
    // Depends on Double.toString giving the form "2.5", so that index 0 holds the whole pounds and
    // index 1 holds the fraction digits.
    val list = amount.toString().split(".")
    val pounds = list[0]
    val pence = list[1]
    // A single fraction digit gets a trailing zero, e.g. "2.5" gives "50". Longer fractions are
    // cut off without rounding, e.g. 3.456 gives "45".
    val s = if (pence.length < 2) {
        "${pence}0"
    } else {
        pence.slice(0..1)
    }
    // For example, 1234 pence becomes 12.34 and returns "12.34", and 500 pence becomes 5.0 and
    // returns "5.00".
    return "$pounds.$s"
}
