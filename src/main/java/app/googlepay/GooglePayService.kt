/*
 * Wraps the Google Pay client for one activity and payment configuration: it checks whether the
 * user can pay, starts a payment for a price in pennies, and parses the returned payment data.
 * Request bodies are built as Google Pay API version 2.0 JSON from the shared card method, gateway
 * tokenization and transaction builders, then converted into wallet requests. JSON failures are
 * logged and become a null result or a skipped callback rather than an exception.
 */
package app.googlepay

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import app.booking.Logger2
import app.booking.ui.GooglePayPaymentResult
import app.booking.ui.PaymentConfiguration
import app.booking.ui.PaymentEnvironment
import app.service.ServiceBindException
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.math.BigDecimal
import java.math.RoundingMode

class GooglePayService(activity: Activity, private val config: PaymentConfiguration) {
    private val logger = Logger2(GooglePayService::class.java.simpleName)
    /**
     * Built during construction, so an environment other than PRODUCTION or TEST makes the
     * constructor throw ServiceBindException.
     */
    private val paymentsClient: PaymentsClient = Wallet.getPaymentsClient(
        activity,
        Wallet.WalletOptions.Builder().setEnvironment(getWalletConstant()).build()
    )
    /**
     * Created once and reused by every payment request.
     */
    private val merchantInfo: JSONObject = JSONObject().put("merchantName", config.merchantName)

    /**
     * Returns null when the intent carries no PaymentData extra, or when the JSON lacks any key
     * read below, since getJSONObject and getString throw JSONException on missing keys.
     */
    fun parsePaymentResult(intent: Intent): GooglePayPaymentResult? {
        val paymentData = SafeParcelableSerializer.deserializeFromIntentExtra(
            intent,
            "com.google.android.gms.wallet.PaymentData",
            PaymentData.CREATOR
        )
        return paymentData?.run {
            try {
                val data1 = JSONObject(toJson())
                val paymentMethodData = data1.getJSONObject("paymentMethodData")
                val token = paymentMethodData.getJSONObject("tokenizationData").getString("token")

                val info = paymentMethodData.getJSONObject("info")
                val cardNetwork = info.getString("cardNetwork")
                val cardDetails = info.getString("cardDetails")
                // Only a non-empty, all-digit cardDetails is kept as the last four digits;
                // anything else becomes null.
                val lastFourDigits = if (cardDetails.isNotEmpty() && TextUtils.isDigitsOnly(cardDetails)) cardDetails else null
                GooglePayPaymentResult(token, cardNetwork, lastFourDigits)
            } catch (e: JSONException) {
                logger.warn("Error in handleSuccessfulIntent: ${e.message}")
                null
            }
        }
    }

    /**
     * Returns the client's loading task, or null, logged as a warning, when building or parsing
     * the request JSON fails.
     */
    fun requestPayment(price: Int): Task<PaymentData>? {
        var paymentDataRequestJson: JSONObject?
        try {
            paymentDataRequestJson = JSONObject()
            paymentDataRequestJson.put("apiVersion", 2)
            paymentDataRequestJson.put("apiVersionMinor", 0)
            // The single allowed method is the card method with the gateway tokenization attached.
            paymentDataRequestJson.put("allowedPaymentMethods", JSONArray().put(buildTokenizationSpecification()))
            paymentDataRequestJson.put("transactionInfo", buildTransactionInfo(price))
            paymentDataRequestJson.put("merchantInfo", merchantInfo)
        } catch (e: JSONException) {
            paymentDataRequestJson = null
        }

        val request = paymentDataRequestJson?.run {
            PaymentDataRequest.fromJson(toString())
        }

        return request?.let {
            paymentsClient.loadPaymentData(request)
        }.also { if (it == null) logger.warn("Google Pay RequestPayment: Can't fetch payment data request") }
    }

    /**
     * Adds a PAYMENT_GATEWAY tokenization specification to a fresh card method, using the
     * configured merchantId as the gateway and gatewayMerchantId as the merchant at that gateway.
     */
    fun buildTokenizationSpecification(): JSONObject {
        val cardPaymentMethod = buildCardPaymentMethod()

        return cardPaymentMethod.put("tokenizationSpecification", JSONObject().apply {
            put("type", "PAYMENT_GATEWAY")
            put("parameters", JSONObject(mapOf(
                "gateway" to config.merchantId,
                "gatewayMerchantId" to config.gatewayMerchantId)
            ))
        })
    }

    /**
     * Calls back only with a non-null result from a completed readiness check; if the JSON cannot
     * be built or the task fails with ApiException, the failure is logged and the callback is
     * never invoked.
     */
    fun checkReadyToPay(callback: (isReady: Boolean) -> Unit) {
        var isReadyToPayJson: JSONObject?
        try {
            isReadyToPayJson = JSONObject()
            val paymentMethodsJsonArray = JSONArray().put(buildCardPaymentMethod())
            isReadyToPayJson.put("apiVersion", 2)
            isReadyToPayJson.put("apiVersionMinor", 0)
            isReadyToPayJson.put("allowedPaymentMethods", paymentMethodsJsonArray)
            isReadyToPayJson.put("existingPaymentMethodRequired", true)
        } catch (e: JSONException) {
            isReadyToPayJson = null
        }
        val readyToPayJsonObject = isReadyToPayJson

        if (readyToPayJsonObject == null) {
            logger.warn("GooglePayService is not ready to pay")
            return
        }

        val request = IsReadyToPayRequest.fromJson(readyToPayJsonObject.toString())
        paymentsClient.isReadyToPay(request).addOnCompleteListener { completedTask ->
            try {
                completedTask.getResult(ApiException::class.java)?.run {
                    callback.invoke(this)
                }
            } catch (exception: ApiException) {
                logger.logException(exception)
            }
        }
    }

    private fun getWalletConstant(): Int {
        return when (config.environment) {
            PaymentEnvironment.PRODUCTION -> WalletConstants.ENVIRONMENT_PRODUCTION
            PaymentEnvironment.TEST -> WalletConstants.ENVIRONMENT_TEST
            else -> throw ServiceBindException()
        }
    }

    companion object {
        /**
         * Builds a new CARD method on each call, so callers can add fields such as a tokenization
         * specification without affecting other requests.
         */
        fun buildCardPaymentMethod(): JSONObject {
            val parameters = JSONObject()
            parameters.put("allowedAuthMethods", JSONArray(PaymentMethodParams.allowedAuthMethods))
            parameters.put("allowedCardNetworks", JSONArray(PaymentMethodParams.allowedCardNetworks))

            return JSONObject().apply {
                put("type", "CARD")
                put("parameters", parameters)
            }
        }

        fun buildTransactionInfo(pennies: Int): JSONObject {
            // Converts pennies to pounds with two decimals, for example 1234 becomes 12.34 and 500
            // becomes 5.00.
            val decimalAmount = BigDecimal(pennies).divide(BigDecimal(100)).setScale(2, RoundingMode.HALF_EVEN).toString()

            return JSONObject().apply {
                put("totalPrice", decimalAmount)
                put("totalPriceStatus", "FINAL")
                put("countryCode", "GB")
                put("currencyCode", "GBP")
            }
        }
    }

    /**
     * Card networks and authentication methods accepted by both the readiness check and payment
     * requests.
     */
    object PaymentMethodParams {
        val allowedCardNetworks = arrayOf("AMEX", "VISA", "MASTERCARD")
        val allowedAuthMethods = arrayOf("CRYPTOGRAM_3DS")
    }
}
