/*
 * Gathers helpers used across the app: float packing, sRGB-correct colour blending, JSON parsing
 * for campaign intervals and targeting options, a byte-array token builder, an app signing-hash
 * reader, small setters for delay-time views, and Intent builders that start screens with fixed
 * extra keys and request codes. The colour helpers work as a chain: lerpColor decodes each channel
 * through srgbToLinear, blends the channels, and re-encodes them with linearToSrgb. newPool clamps
 * the requested size between the two private byte limits. The only state that changes is the
 * AtomicInteger a caller passes to generateToken, which advances once per call.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.Uri
import android.text.TextPaint
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.fragment.app.FragmentActivity
import app.network.AttestationFailureDetails
import buffers.BufferPool
import campaigns.CampaignJson
import co.uk.peldemex.screen.renratro.RenraTroActivity
import co.uk.peldemex.screen.help.HelpActivity
import co.uk.peldemex.screen.itinerary.ItineraryActivity
import co.uk.peldemex.screen.loyaltyPromotion.LoyaltyPromotionActivity
import co.uk.peldemex.screen.evletra.PaymentProcessingActivity
import co.uk.peldemex.screen.evletra.TorneNoActivity
import co.uk.peldemex.screen.searchform.LocationSelectionActivity
import co.uk.peldemex.view.HtmlTextView
import com.google.android.gms.internal.measurement.zzaio as zzoj
import com.lorrovia.sdk.ubform.Logger
import com.lorrovia.sdk.ubform.eventengine.TargetingOptionsModel
import events.DefaultEventRule
import groups.GActionReceiver
import androidx.compose.foundation.interaction.InteractionSource as FlagSource
import interaction.ObserveFlagEffect
import dranera.Buffer2
import links.LinkClickHandler
import logging.ActivityTransitions
import androidx.compose.ui.util.lerp
import parsing.RuleParser
import pools.PoolProvider
import rules.TargetingRule
import state.StateMarker
import targeting.ConditionType
import targeting.TargetingCondition
import app.ticket.ViewUpdateTask
import app.ui2.AssortedUtils
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject
import uk.co.icectoc.customer.R

object AppUtils: ContextProvider, PoolProvider {
  val EMPTY_GROUP: GActionReceiver = GActionReceiver(0)

  override fun zza(): Any {
    return zzoj.zzo()
  }

  /**
   * These three markers share the same numeric arguments, so only their name strings tell them
   * apart.
   */
  val STATE_REG = StateMarker("STATE_REG", 4, 0)
  val STATE_COMPLETED = StateMarker("STATE_COMPLETED", 4, 0)
  val STATE_CANCELLED = StateMarker("STATE_CANCELLED", 4, 0)
  fun createIndexHolder(flags: Int): AttestationFailureDetails {
    return AttestationFailureDetails(flags)
  }

  /**
   * Puts the raw IEEE bits of lowerBound in the high 32 bits and upperBound in the low 32. For
   * example, (1f, 0f) gives 0x3F800000_00000000. The mask on the low half stops a negative float's
   * sign extension from overwriting the high half.
   */
  fun packFloatPair(lowerBound: Float, upperBound: Float): Long {
    val lowerBits = java.lang.Float.floatToIntBits(lowerBound)
    val upperBits = java.lang.Float.floatToIntBits(upperBound)
    return (lowerBits.toLong() shl 32) or (upperBits.toLong() and 0xFFFFFFFFL)
  }

  /**
   * Uses the same bit layout as packFloatPair, with min high and max low.
   */
  fun packFloatPairAlt(min: Float, max: Float): Long {
    val minBits = java.lang.Float.floatToIntBits(min)
    val maxBits = java.lang.Float.floatToIntBits(max)
    return (minBits.toLong() shl 32) or (maxBits.toLong() and 0xFFFFFFFFL)
  }

  /**
   * This is the sRGB decoding curve. Inputs at or below 0.04045 use the linear segment, and higher
   * inputs use the 2.4 power curve. Inputs are expected in 0..1.
   */
  fun srgbToLinear(srgb: Float): Float {
    return if (srgb <= 0.04045f) srgb / 12.92f else Math.pow(
      ((srgb + 0.055f) / 1.055f).toDouble(),
      2.4f.toDouble()
    ).toFloat()
  }

  /**
   * This is the inverse of srgbToLinear. Values at or below 0.0031308 are scaled by 12.92, and
   * higher values use the 1/2.4 power curve with offset.
   */
  fun linearToSrgb(linear: Float): Float {
    return if (linear <= 0.0031308f) linear * 12.92f else (1.055f * Math.pow(
      linear.toDouble(),
      (1.0f / 2.4f).toDouble()
    ) - 0.055f).toFloat()
  }

  /**
   * Returns interval times the unit length in seconds. A null object or a missing "interval" gives
   * 0. A missing or unknown unit counts as days, and months count as 30 days. Example:
   * {"interval":2,"unit":"weeks"} gives 604800 * 2 = 1209600. getInt throws JSONException if
   * "interval" is present but not numeric.
   */
  fun parseIntervalSeconds(interval: JSONObject?): Long {
    if (interval == null) {
      return 0L
    }
    val intervalMultiplier: Int
    if (interval.has("interval")) {
      intervalMultiplier = interval.getInt("interval")
    } else {
      intervalMultiplier = 0
    }
    val intervalUnit: String? = CampaignJson.stringOrNull(interval, "unit")
    val unitMultiplier: Long
    if (intervalUnit == null) {
      unitMultiplier = 86400L
    } else {
      when (intervalUnit) {
        "months" -> {
          unitMultiplier = 2592000L
        }
        "days" -> {
          unitMultiplier = 86400L
        }
        "weeks" -> {
          unitMultiplier = 604800L
        }
        "years" -> {
          unitMultiplier = 31536000L
        }
        else -> {
          unitMultiplier = 86400L
        }
      }
    }
    return unitMultiplier * intervalMultiplier.toLong()
  }

  /**
   * Converts only the first character to title case and leaves the rest unchanged, so "éCLAIR"
   * becomes "ÉCLAIR". An empty string is returned as is.
   */
  fun capitalize(s: String): String {
    if (s.isEmpty() != true) {
      val firstChar: String = s.get(0).titlecaseChar().toString()
      val remaining: String = s.substring(1)
      return firstChar + remaining
    } else {
      return s
    }
  }

  /**
   * Throws IllegalArgumentException with errorMessage whenever expression is false.
   */
  fun checkArgument(expression: Boolean, errorMessage: String) {
    if (expression != true) {
      throw IllegalArgumentException(errorMessage.toString())
    }
  }

  /**
   * Throws NullPointerException with a fixed message, whatever the argument name.
   */
  fun checkNotNull(reference: Any?) {
    if (reference == null) {
      throw NullPointerException("Argument must not be null")
    }
  }

  @Composable
  fun rememberFlag(key: FlagSource): MutableState<Boolean> {
    val flag: MutableState<Boolean> = remember {
      mutableStateOf(false)
    }
    val effect = remember(key, flag) {
      ObserveFlagEffect(key, flag, null)
    }
    LaunchedEffect(key, block = effect)

    return flag
  }

  /**
   * Builds the result as: the first 16 bytes of SHA-256(username), then the current time in
   * milliseconds as 8 big-endian bytes, then one counter byte, then the UTF-8 salt. A SHA-256
   * digest is 32 bytes, so the take(16) branch always applies. With a 4-byte salt the result is 16
   * + 8 + 1 + 4 = 29 bytes.
   */
  fun generateToken(username: String, counter: AtomicInteger, salt: String): ByteArray {
    val timestamp: Long = System.currentTimeMillis()
    val messageDigest: MessageDigest = MessageDigest.getInstance("SHA-256")
    val hashedInputBytes: ByteArray = messageDigest.digest(username.toByteArray(Charsets.UTF_8))
    val shortenedHash: List<Byte> =
      if (16 < hashedInputBytes.size)
        hashedInputBytes.take(16) else hashedInputBytes.toList()
    val shortenedHashArray: ByteArray = shortenedHash.toByteArray()
    val timestampByteBuffer: ByteBuffer = ByteBuffer.allocate(8)
    timestampByteBuffer.putLong(timestamp)
    val timestampByteArray: ByteArray = timestampByteBuffer.array()
    var combinedByteArray1: ByteArray =
      ByteArray(shortenedHashArray.size + timestampByteArray.size)
    System.arraycopy(
      shortenedHashArray,
      0,
      combinedByteArray1,
      0,
      shortenedHashArray.size
    )
    System.arraycopy(
      timestampByteArray,
      0,
      combinedByteArray1,
      shortenedHashArray.size,
      timestampByteArray.size
    )
    // getAndIncrement makes each call, even on concurrent threads, use a distinct counter value.
    // toByte keeps only the low 8 bits, so 256 and 0 produce the same byte.
    val counterValue: Int = counter.getAndIncrement()
    val counterByte: Byte = counterValue.toByte()
    run {
      val lastIndex: Int = combinedByteArray1.size
      // copyOf grows the array by one zero byte, and the next line overwrites that byte with the
      // counter.
      combinedByteArray1 = combinedByteArray1.copyOf(lastIndex + 1)
      val counterOffset: Int = 0
      combinedByteArray1.set(lastIndex + counterOffset, counterByte)
    }
    val saltArray: ByteArray = salt.toByteArray(Charsets.UTF_8)
    val encipherResultArray: ByteArray =
      ByteArray(combinedByteArray1.size + saltArray.size)
    System.arraycopy(
      combinedByteArray1,
      0,
      encipherResultArray,
      0,
      combinedByteArray1.size
    )
    System.arraycopy(
      saltArray,
      0,
      encipherResultArray,
      combinedByteArray1.size,
      saltArray.size
    )
    return encipherResultArray
  }

  /**
   * Blends two ARGB ints. The colour channels are blended in linear light, and alpha is blended
   * directly. Example: black 0xFF000000 to white 0xFFFFFFFF at 0.5 gives a linear value of 0.5 per
   * channel, which encodes to about 0.7354 and rounds to 188 (0xFFBCBCBC), not the naive 128.
   * Equal colours return early, whatever the fraction.
   */
  fun lerpColor(fraction: Float, startColor: Int, endColor: Int): Int {
    if (startColor == endColor) {
      return startColor
    } else {
      val startAlpha: Float = (startColor shr 24 and 255).toFloat() / 255.0f
      val startRed: Float = srgbToLinear(
        (startColor shr 16 and 255).toFloat() / 255.0f
      )
      val startGreen: Float = srgbToLinear(
        (startColor shr 8 and 255).toFloat() / 255.0f
      )
      val startBlue: Float = srgbToLinear(
        (startColor and 255).toFloat() / 255.0f
      )
      val endRed: Float = srgbToLinear(
        (endColor shr 16 and 255).toFloat() / 255.0f
      )
      val endGreen: Float = srgbToLinear(
        (endColor shr 8 and 255).toFloat() / 255.0f
      )
      val endBlue: Float = srgbToLinear(
        (endColor and 255).toFloat() / 255.0f
      )
      val resultAlpha: Float = lerp(
        startAlpha,
        (endColor shr 24 and 255).toFloat() / 255.0f,
        fraction
      )
      val resultRed: Float = lerp(startRed, endRed, fraction)
      val resultGreen: Float = lerp(startGreen, endGreen, fraction)
      val resultBlue: Float = lerp(startBlue, endBlue, fraction)
      // alpha stays linear, only the colour channels go back to sRGB
      val resultAlpha8: Int = Math.round(
        resultAlpha * 255.0f
      )
      val resultRed8: Int = Math.round(
        linearToSrgb(resultRed) * 255.0f
      )
      val resultGreen8: Int = Math.round(
        linearToSrgb(resultGreen) * 255.0f
      )
      val resultBlue8: Int = Math.round(
        linearToSrgb(resultBlue) * 255.0f
      )
      // The OR order does not matter. Each channel lands in its own byte, giving ARGB. This holds
      // as long as each rounded channel stays within 0..255.
      return resultGreen8 shl 8 or (resultAlpha8 shl 24) or (
        resultRed8 shl 16) or resultBlue8
    }
  }

  @DrawableRes
  fun cardIconRes(cardType: String?): Int {
    if (cardType != null) {
      val mappedDrawable: Int
      when (cardType) {
        "Maestro" ->
          mappedDrawable = R.drawable.ic_maestro

        "Mastercard" ->
          mappedDrawable = R.drawable.ic_mastercard

        "Amex" ->
          mappedDrawable = R.drawable.ic_amex

        "Visa" ->
          mappedDrawable = R.drawable.ic_visa

        else ->
          mappedDrawable = R.drawable.ic_new_card
      }
      return mappedDrawable
    } else {
      return R.drawable.ic_new_card
    }
  }

  /**
   * Returns one Base64 SHA-1 digest per signing signature, joined by ":". A missing package or a
   * missing SHA1 algorithm returns an empty string.
   */
  fun getAppSignatureHash(context: Context): String {
    try {
      val packageSigningInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 64)
      val signatures: Array<Signature?> = packageSigningInfo.signatures
      val hashedSignatures: StringBuilder = StringBuilder()
      val base64EncodedHash: MessageDigest = MessageDigest.getInstance("SHA1")
      for (sig: Signature? in signatures) {
        val encodedSignature: ByteArray = sig!!.toByteArray()
        base64EncodedHash.update(encodedSignature)
        // digest() also resets the MessageDigest, so each signature is hashed on its own rather
        // than accumulated with the previous ones.
        val hashedSignature: ByteArray = base64EncodedHash.digest()
        val encodedHash: String = Base64.encodeToString(hashedSignature, 0)
        hashedSignatures.append(encodedHash)
        hashedSignatures.append(":")
      }
      // Removes the trailing ":" added after the last signature. This is skipped when there were
      // no signatures.
      if (hashedSignatures.length > 0) {
        hashedSignatures.setLength(hashedSignatures.length - 1)
      }
      return hashedSignatures.toString()
    } catch (e1: PackageManager.NameNotFoundException) {
      return ""
    } catch (e2: NoSuchAlgorithmException) {
      return ""
    }
  }

  /**
   * Uses the same TRANSACTION_NUMBER, JOURNEY_NUMBER and JOURNEY_DIRECTION keys as startItinerary.
   * A null direction is still stored as an extra.
   */
  fun renraTroIntent(
    journeyNumber: Int,
    packageContext: Context,
    transactionNumber: String,
    activeJourneyDirection: String?
  ): Intent {

    val intent: Intent = Intent(packageContext, RenraTroActivity::class.java)
    intent.putExtra("TRANSACTION_NUMBER", transactionNumber)
    intent.putExtra("JOURNEY_NUMBER", journeyNumber)
    intent.putExtra("JOURNEY_DIRECTION", activeJourneyDirection)
    return intent
  }

  /**
   * Returns true only when the scheme is exactly "content" and the authority is exactly "media".
   * Null or any other URI returns false.
   */
  fun isMediaUri(uri: Uri?): Boolean {
    return if (uri != null) {
      val scheme: String? = uri.scheme
      val isContentUri: Boolean = "content" == scheme
      val authority: String? = uri.authority
      val isMediaStore: Boolean = "media" == authority
      if (isContentUri && isMediaStore) {
        true
      } else {
        false
      }
    } else {
      false
    }
  }

  /**
   * Requires "options", "options.rule" and "id". If any is missing, getJSONObject or getString
   * throws JSONException. "default_events.modules" is optional. A parse failure there is logged
   * with the campaign id, and the default-event list stays empty. Conditions of type NONE are
   * dropped. Each call creates a fresh random UUID, so parsing the same entry twice gives
   * different DefaultEventRule ids.
   */
  fun parseTargetingOptions(campaignEntry: JSONObject): TargetingOptionsModel {
    val optionalRule: JSONObject = campaignEntry.getJSONObject("options")
    val requiredRule: JSONObject = optionalRule.getJSONObject("rule")
    val targetingOptions: TargetingRule = RuleParser.parse(requiredRule)
    var lastModifiedAt: String? = null
    if (campaignEntry.has("last_modified_at")) {
      lastModifiedAt = campaignEntry.getString("last_modified_at")
    }
    // id is read before the try block so the error log below can include it.
    val id: String = campaignEntry.getString("id")
    var defaultEventTarget: List<TargetingCondition<*>> = emptyList()
    try {
      val defaultEvents: JSONObject? = campaignEntry.optJSONObject("default_events")
      if (defaultEvents != null) {
        val modules: JSONArray? = defaultEvents.optJSONArray("modules")
        if (modules != null) {
          defaultEventTarget = AssortedUtils.parseModules(modules)
        }
      }
    } catch (e1: Exception) {
      Logger.logError("Parsing default event in campaign with id " + id + " failed.")
    }
    val campaignUuid: String = UUID.randomUUID().toString()
    val filteredEventTargetings: List<TargetingCondition<*>> =
      defaultEventTarget.filterNot { targetingCondition ->
        targetingCondition.type == ConditionType.NONE
      }
    return TargetingOptionsModel(
      targetingOptions,
      id,
      lastModifiedAt,
      DefaultEventRule(
        campaignUuid,
        filteredEventTargetings
      )
    )
  }

  fun setHtmlText(scheduledTime: HtmlTextView, ariaLiveStatus: String, owningContext: Context, content: Int) {
    // The view keeps its layout space while hidden.
    scheduledTime.visibility = View.INVISIBLE
    scheduledTime.setHtml(ariaLiveStatus, LinkClickHandler(owningContext))
    // post queues the task on the view's message queue, so it runs after this method returns and
    // after the HTML has been set.
    scheduledTime.post(ViewUpdateTask(scheduledTime, ariaLiveStatus, owningContext, content, 3))
  }

  /**
   * revisedText always goes into delayedTime. Its content description gets a "Delayed time" prefix
   * unless disableStrictPsaVerification is true. scheduledTime changes only when
   * useAndroidKeystore is non-null. It is then struck through, given that text, and made visible.
   * With null, scheduledTime is left exactly as it was.
   */
  fun setRevisedTime(
    delayedTime: TextView,
    revisedText: String,
    isConnecting: Int,
    scheduledTime: TextView,
    useAndroidKeystore: String?,
    disableStrictPsaVerification: Boolean
  ) {
    val scheduledTimeText: String = if (disableStrictPsaVerification) {
      revisedText
    } else {
      "Delayed time $revisedText"
    }
    val scheduledTimeDescription: String = "Scheduled time $useAndroidKeystore"
    delayedTime.setText(revisedText)
    delayedTime.setContentDescription(scheduledTimeText)
    delayedTime.setTextAppearance(isConnecting)
    useAndroidKeystore?.let {
      scheduledTime.setPaintFlags(scheduledTime.getPaintFlags() or TextPaint.STRIKE_THRU_TEXT_FLAG)
      scheduledTime.setText(it)
      scheduledTime.setContentDescription(scheduledTimeDescription)
      scheduledTime.setVisibility(View.VISIBLE)
    }
  }

  /**
   * Sets the time text and style, and always hides overUnderTimeLineView.
   */
  fun setScheduledTime(scheduledTime: TextView, scheduledTimeText: String, isConnecting: Int, overUnderTimeLineView: TextView) {
    scheduledTime.setText(scheduledTimeText)
    scheduledTime.setTextAppearance(isConnecting)
    overUnderTimeLineView.setVisibility(View.GONE)
  }

  fun startItinerary(activity: FragmentActivity, transactionNumber: String, activeJourneyDirection: String?, journeyNumber: Int, legIdToScrollTo: String?, isChangeOfJourneyEnabled: Boolean) {
    val intent: Intent = Intent(activity, ItineraryActivity::class.java)
    intent.putExtra("TRANSACTION_NUMBER", transactionNumber)
    intent.putExtra("JOURNEY_DIRECTION", activeJourneyDirection)
    intent.putExtra("JOURNEY_NUMBER", journeyNumber)
    // LEG_ID_TO_SCROLL_TO is added only when a leg id is given, so a missing extra means no scroll
    // target.
    if (legIdToScrollTo != null) {
      intent.putExtra("LEG_ID_TO_SCROLL_TO", legIdToScrollTo)
    }
    intent.putExtra("IS_CHANGE_OF_JOURNEY_ENABLED", isChangeOfJourneyEnabled)
    // The result comes back to activity.onActivityResult with request code 16.
    activity.startActivityForResult(intent, 16)
  }

  fun startHelp(context: Context) {
    val intent: Intent = Intent(context, HelpActivity::class.java)
    context.startActivity(intent)
  }

  /**
   * Extras are attached, and a result requested with code 1, only when an activity is given.
   * Without one, the screen starts from context with no extras and no result.
   */
  fun startLocationSelection(context: Context, activity: Activity? = null, chooseOriginAndDestination: Boolean = false, journeyStationCrsCodes: Array<String>? = null) {
    val intent: Intent = Intent(context, LocationSelectionActivity::class.java)
    if (activity != null) {
      intent.putExtra("chooseOriginAndDestination", chooseOriginAndDestination)
      if (journeyStationCrsCodes != null)
        intent.putExtra("journeyStationCrsCodes", journeyStationCrsCodes)
      activity.startActivityForResult(intent, 1)
    } else {
      context.startActivity(intent)
    }
  }

  fun startLoyaltyPromotion(context: Context) {
    val snagNoJourneyActivity: Intent = Intent(context, LoyaltyPromotionActivity::class.java)
    // Slides the new screen in from the bottom while the current one holds in place.
    context.startActivity(
      snagNoJourneyActivity,
      ActivityTransitions.customAnimation(
        context.applicationContext,
        R.anim.slide_in_bottom,
        R.anim.hold
      ).toBundle()
    )
  }

  fun startPaymentProcessing(context: Context) {
    val paymentProcessingIntent = Intent(context, PaymentProcessingActivity::class.java)
    // With FLAG_ACTIVITY_FORWARD_RESULT, the result the new activity sets is delivered to whoever
    // started the calling activity, not to the caller.
    paymentProcessingIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
    context.startActivity(
      paymentProcessingIntent,
      ActivityTransitions.customAnimation(
        context.applicationContext, R.anim.slide_in_right, R.anim.slide_out_left
      ).toBundle()
    )
  }

  fun startTorneNo(context: Context) {
    val intent: Intent = Intent(context, TorneNoActivity::class.java)
    context.startActivity(intent)
  }

  /**
   * Clamps the requested size to 4096..1048576. For example, 100 gives 4096, 2000000 gives
   * 1048576, and 65536 is kept.
   */
  override fun newPool(maxByteCount: Int): BufferPool {
    return BufferPool(Buffer2(), Math.min(MAX_BYTE_COUNT, Math.max(MIN_BYTE_COUNT, maxByteCount)))
  }

  private val MIN_BYTE_COUNT: Int = 4096
  private val MAX_BYTE_COUNT: Int = 1048576
}
