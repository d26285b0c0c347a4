/*
 * Renders the "No email" screen entirely from a VerifyEmailViewState. NoEmailButtons is the root:
 * a top bar whose back action calls onBackButtonTapped, then a full-size white column holding
 * SentEmailContent, a weighted spacer and ResendEmailButton. SentEmailContent shows the address
 * and numbered steps, and ResendEmailButton offers going back or sending the verification email
 * again.
 */
package app.noemail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.login.ui.AppFontFamily
import app.login.ui.LinkText
import app.login.ui.PrimaryButton
import app.login.ui.SecondaryButton
import app.login.ui.TopBar

import kotlinx.coroutines.launch

import androidx.compose.foundation.layout.Spacer as VerticalSpace

import uk.co.icectoc.customer.R

@Composable
internal fun SentEmailContent(state: VerifyEmailViewState) {
    // Shared by every body paragraph and the step numbers so they match; the address line sets its
    // own larger size instead.
    val bodyStyle = TextStyle(
        color = colorResource(R.color.dune),
        fontSize = 16.sp,
        fontWeight = s2.y_2.v,
        fontFamily = AppFontFamily,
    )

    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(
            text = "We've sent an email to",
            style = bodyStyle,
        )
        // A long address is cut to a single line ending in an ellipsis.
        Text(
            text = state.emailAddress,
            color = colorResource(R.color.dune),
            fontSize = 20.sp,
            fontWeight = s2.y_2.x,
            fontFamily = AppFontFamily,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Text(
            text = "Please check the email address is correct. If it is, try these other steps:",
            style = bodyStyle,
        )
        // Steps are numbered from one: the item at index 0 gets the prefix "1. ", and the item at
        // index 2 gets "3. ".
        state.messages.forEachIndexed { index, item ->
            Row {
                Text(
                    text = "${index + 1}. ",
                    style = bodyStyle,
                )
                LinkText(
                    text = item,
                    textColor = R.color.dune,
                    linkColor = R.color.colorPrimary,
                    fontSize = bodyStyle.fontSize,
                )
            }
        }
        Text(
            text = "If we’ve got the wrong email address, please sign in using the correct email address.",
            style = bodyStyle,
        )
    }
}

@Composable
internal fun ResendEmailButton(state: VerifyEmailViewState) {
    val coroutineScope = rememberCoroutineScope()
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // The primary button is labelled with state.subtitle and, like the top bar, calls
        // onBackButtonTapped.
        PrimaryButton(
            state.subtitle,
            onClick = { state.onBackButtonTapped() },
        )
        // The second argument is false while state.isLoading is true; the send runs in a scope
        // tied to this composable, so it is cancelled when the composable leaves the composition.
        SecondaryButton(
            "Resend email",
            !state.isLoading,
            {
                coroutineScope.launch {
                    state.sendVerificationEmail()
                }
            },
        )
    }
}

@Composable
internal fun NoEmailButtons(state: VerifyEmailViewState) {
    Column {
        TopBar(
            "No email",
            { state.onBackButtonTapped() },
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.white))
                .padding(16.dp),
        ) {
            SentEmailContent(state)
            // Weight 1 takes all the height left over, which pushes the buttons to the bottom of
            // the column.
            VerticalSpace(Modifier.weight(1f))
            ResendEmailButton(state)
        }
    }
}
