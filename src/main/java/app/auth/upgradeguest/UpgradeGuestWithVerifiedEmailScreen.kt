/*
 * Draws the screen for upgrading a guest whose email is already known. It shows a title bar with a
 * back action, a message built from the state's email address and help text, and a create-account
 * banner. Google and Apple sign-in buttons sit under an "or" divider. The composable collects the
 * view model's state flow, so each state change recomposes it, and every tap goes to the view
 * model's callbacks. Create-account, Google and Apple taps are all dropped while either social
 * sign-in is flagged as loading.
 */
package app.auth.upgradeguest

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import s2.y_2

import app.login.ui.DarkButton
import app.login.ui.GothamFonts
import app.login.ui.LightButton
import app.login.ui.showTitle
import app.login.ui.showWhiteBanner
import androidx.compose.foundation.layout.Spacer
import uk.co.icectoc.customer.R

@Composable
fun UpgradeGuestWithVerifiedEmailScreen(
    viewModel: UpgradeGuestWithVerifiedEmailViewModel,
){
    // collectAsState turns the StateFlow into Compose state, and the tap lambdas below read
    // uiState.value when they run, so they see the flags current at that moment.
    val uiState = viewModel.state.collectAsState()
    // Only the email address gets its own span style, so it stands apart from the surrounding
    // sentence, which falls back to the Text's own color, size and font.
    val accountText = buildAnnotatedString {
        append("It appears you've previously used ")

        withStyle(
            style = SpanStyle(
                fontWeight = y_2.x,
                color = colorResource(R.color.dune),
                fontFamily = GothamFonts.gothamFamily
            )
        ) {
            append(uiState.value.emailAddress)
        }

        append(" on our website")
    }
    Column {
        // The callback is looked up on each tap, so a callbacks object assigned to the view model
        // afterwards is still the one used.
        showTitle("Create an account") { viewModel.callbacks.onBackButtonTapped() }
        Column(
            Modifier
                .fillMaxSize()
                .background(colorResource(R.color.white))
                .padding(16.dp),
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Text(
                    text = accountText,
                    color = colorResource(R.color.dune),
                    fontSize = 16.sp,
                    fontFamily = GothamFonts.gothamFamily,
                    lineHeight = 24.sp
                )

                Text(
                    uiState.value.helpText,
                    color = colorResource(R.color.dune),
                    fontSize = 16.sp,
                    fontFamily = GothamFonts.gothamFamily,
                    lineHeight = 24.sp
                )
            }
            Spacer(Modifier.height(32.dp))
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                showWhiteBanner(text = "Create an account") {
                    // Ignore taps while a social sign-in is in progress
                    if (!uiState.value.isGoogleLoading && !uiState.value.isAppleLoading) {
                        viewModel.callbacks.onCreateAccountTapped()
                    }
                }
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Two boxes of equal weight split the row's free width around the padded "or"
                    // label, giving a 1dp line on each side.
                    Box(
                        Modifier
                            .height(1.dp)
                            .weight(1f)
                            .background(colorResource(R.color.mercury))
                    )
                    Text(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        text = "or",
                        color = colorResource(R.color.doveGrey),
                        fontFamily = GothamFonts.gothamFamily
                    )
                    Box(
                        Modifier
                            .height(1.dp)
                            .weight(1f)
                            .background(colorResource(R.color.mercury))
                    )
                }
                // callbacks is a plain var and not state, so reassigning it does not by itself
                // recompose, and these buttons keep the object passed at their last composition.
                ActionButtons(
                    uiState = uiState.value,
                    callbacks = viewModel.callbacks
                )
            }
        }
    }
}

@Composable
fun ActionButtons(
    uiState: UpgradeGuestWithVerifiedEmailState,
    callbacks: UpgradeGuestWithVerifiedEmailCallbacks,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ){
        // Example: with isGoogleLoading true and isAppleLoading false, this button receives true
        // as its first argument, and both tap handlers below return without calling any callback.
        LightButton(uiState.isGoogleLoading) {
            if (!uiState.isGoogleLoading && !uiState.isAppleLoading) {
                callbacks.onGoogleLoginTapped()
            }
        }
        DarkButton(uiState.isAppleLoading) {
            if (!uiState.isGoogleLoading && !uiState.isAppleLoading) {
                callbacks.onAppleLoginTapped()
            }
        }
    }
}
