/*
 * Draws the email-verification screen in Compose. content stacks a title bar with a back action
 * above a white panel holding an icon, the message text and two buttons. A weighted spacer pushes
 * the buttons to the bottom of that panel. Every user action goes to the VerifyEmailActions passed
 * down through each function. The only thing this file remembers itself is a coroutine scope for
 * the suspending verify call.
 */
package app.noemail

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.background
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.login.ui.GothamFonts
import app.login.ui.clickable
import app.login.ui.showPrimaryBanner
import app.login.ui.showTitle
import app.login.ui.showWhiteBanner
import androidx.compose.foundation.layout.Spacer as DecoratedContent
import kotlinx.coroutines.launch
import uk.co.icectoc.customer.R

/**
 * Renders two 16dp-spaced paragraphs in the Gotham family. The openEmailApp handler sits on the
 * modifier of the whole second Text, not just its coloured opening phrase.
 */
@Composable
fun messageText(actions: VerifyEmailActions) {
  val textStyle =
      TextStyle(
          fontSize = 16.sp,
          fontWeight = FontWeight.Normal,
          fontFamily = GothamFonts.gothamFamily)

  // Only "Open your email" gets the primary colour; the appended remainder keeps whatever colour
  // textStyle leaves unset.
  val annotatedText = buildAnnotatedString {
    withStyle(style = SpanStyle(color = colorResource(id = R.color.colorPrimary))) { append("Open your email") }
    append(" and click the link to confirm it's you.")
  }

  Column(
      verticalArrangement = Arrangement.spacedBy(16.dp)
  ) {
    Text(
        text = "As an extra security measure, we've sent you a verification email.",
        style = textStyle)

    Text(
        text = annotatedText,
        modifier = Modifier.clickable(onClick = { actions.openEmailApp() }),
        style = textStyle)
  }
}

@Composable
fun buttons(actions: VerifyEmailActions) {
  // The scope lives only while buttons stays in the composition, so a verification wait started by
  // a tap is cancelled if the screen is removed.
  val coroutineScope = rememberCoroutineScope()

  Column(
      verticalArrangement = Arrangement.spacedBy(16.dp)
  ) {
    // awaitEmailVerification suspends, so it cannot run straight from a click handler and is
    // launched in the remembered scope. isVerifyEnabled is re-read each time buttons recomposes.
    showWhiteBanner(
        "I've already verified",
        actions.isVerifyEnabled(),
        onClick = { coroutineScope.launch { actions.awaitEmailVerification() } })
    // Resending is a plain synchronous call and needs no coroutine.
    showPrimaryBanner(
        text = "I didn't receive an email",
        onClick = { actions.resendVerificationEmail() })
  }
}

@Composable
fun content(actions: VerifyEmailActions) {
  Column(
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
  ) {
    // The title bar sits outside the padded white column, so it spans the full width above the
    // main content.
    showTitle(title = "Just one more step", backButtonAction = { actions.onBackButtonTapped() })

    // Main content
    Column(
        modifier = Modifier.fillMaxSize().background(color = colorResource(id = R.color.white)).padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
      // DecoratedContent is Spacer under an alias; here it gives a fixed 16dp gap above the icon.
      DecoratedContent(Modifier.height(16.dp))

      Image(
          painter = painterResource(id = R.drawable.ic_branding_email),
          contentDescription = "Email icon",
          modifier = Modifier.align(alignment = Alignment.CenterHorizontally))

      DecoratedContent(Modifier.height(16.dp))

      messageText(actions = actions)

      // The weight makes this spacer take all height left over in the fillMaxSize column, which
      // pins buttons to the bottom. Without it, the buttons would sit directly under the message
      // text.
      DecoratedContent(Modifier.weight(1f))

      buttons(actions = actions)
    }
  }
}
