/*
 * A singleton of mostly independent helpers. It holds event-name tables and helpers for
 * serialization descriptors. It keeps small text files in an "instrument" folder under the app
 * cache, which writeCacheFile, readCachedJson and deleteCacheFile all find through
 * getInstrumentDir, and it posts JSON batches to the Graph API. It also picks the cheapest fare
 * from outbound/inbound ticket pairs, remembers density and handler objects in Compose, scans
 * thread stacks for Meta SDK frames, and converts Bundle values and Task outcomes. No mutable
 * state is shared between the helpers apart from the public arrays.
 */
package app.util

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.measurement.zzaio as zzoj
import com.google.android.gms.tasks.TaskCompletionSource
import core.model.sytero.JourneyFareResponse
import core.model.sytero.TicketClass
import core.model.sytero.TicketType
import app.fenveno.TicketStrategy
import cr.MissingSerializerException
import eg.InstanceFactory
import r0.ContextHandler
import r0.Handler
import r0.HandlerLocals
import r0.NoHandler
import ticket.selection.TicketResponsePair
import ticket.selection.TicketTypeSelectionPresenter
import state.StateMarker
import nb.RestrictedDataCheck
import com.facebook.FacebookSdk as AppContextHolder
import com.facebook.GraphRequest as GraphApi
import com.google.android.gms.common.internal.ApiExceptionUtil as StatusExceptions
import support.ValueSupplier
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentSkipListMap
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlinx.serialization.descriptors.SerialDescriptor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object AnalyticsUtils : ValueSupplier, InstanceFactory {

    /**
     * Names are matched as plain strings, and any lookup over an Array is a linear scan.
     */
    val reservedEventNames: Array<String> = arrayOf(
        "ad_activeview",
        "ad_click",
        "ad_exposure",
        "ad_query",
        "ad_reward",
        "adunit_exposure",
        "app_clear_data",
        "app_exception",
        "app_remove",
        "app_store_refund",
        "app_store_subscription_cancel",
        "app_store_subscription_convert",
        "app_store_subscription_renew",
        "app_upgrade",
        "app_update",
        "ga_campaign",
        "error",
        "first_open",
        "first_visit",
        "in_app_purchase",
        "notification_dismiss",
        "notification_foreground",
        "notification_open",
        "notification_receive",
        "os_update",
        "session_start",
        "session_start_with_rollout",
        "user_engagement",
        "ad_impression",
        "screen_view",
        "ga_extra_parameter",
        "app_background",
        "firebase_campaign",
    )
    val adImpressionEvents: Array<String> = arrayOf(
        "ad_impression"
    )
    /**
     * Mixes underscore-prefixed short names with some full names that also appear in
     * reservedEventNames.
     */
    val restrictedEventNames: Array<String> = arrayOf(
        "_aa",
        "_ac",
        "_xa",
        "_aq",
        "_ar",
        "_xu",
        "_cd",
        "_ae",
        "_ui",
        "app_store_refund",
        "app_store_subscription_cancel",
        "app_store_subscription_convert",
        "app_store_subscription_renew",
        "_ug",
        "_au",
        "_cmp",
        "_err",
        "_f",
        "_v",
        "_iap",
        "_nd",
        "_nf",
        "_no",
        "_nr",
        "_ou",
        "_s",
        "_ssr",
        "_e",
        "_ai",
        "_vs",
        "_ep",
        "_ab",
        "_cmp"
    )
    val ecommerceEventNames: Array<String> = arrayOf(
        "purchase",
        "refund",
        "add_payment_info",
        "add_shipping_info",
        "add_to_cart",
        "add_to_wishlist",
        "begin_checkout",
        "remove_from_cart",
        "select_item",
        "select_promotion",
        "view_cart",
        "view_item",
        "view_item_list",
        "view_promotion",
        "ecommerce_purchase",
        "purchase_refund",
        "set_checkout_option",
        "checkout_progress",
        "select_content",
        "view_search_results"
    )

    val emptyDescriptors = emptyArray<SerialDescriptor>()
    val nullToken = StateMarker("NULL", 4, 0)

    /**
     * If the descriptor is an eu.NamesDescriptor, its own name set is returned directly. Otherwise
     * a set is built by reading each element name by index, so duplicate names collapse into one
     * entry.
     */
    fun elementNames(descriptor: SerialDescriptor): Set<String> =
        if (descriptor is eu.NamesDescriptor) descriptor.names() else HashSet<String>(descriptor.elementsCount).apply {
            repeat(descriptor.elementsCount) {
                add(descriptor.getElementName(it))
            }
        }

    /**
     * A null or empty list returns the shared emptyDescriptors instance instead of allocating a
     * new zero-length array.
     */
    fun toDescriptorArray(list: List<SerialDescriptor>?): Array<SerialDescriptor> =
        list?.takeIf { it.isNotEmpty() }?.toTypedArray() ?: emptyDescriptors

    /**
     * Writes the content as UTF-8 and replaces any existing file of that name. Any failure is
     * swallowed, and nothing is written when the folder is unavailable or either argument is null.
     */
    fun writeCacheFile(fileName: String?, content: String?) {
        val dir = getInstrumentDir()
        if (dir != null && fileName != null && content != null) {
            try {
                val file = File(dir, fileName)
                val fileOutputStream = FileOutputStream(file)
                fileOutputStream.use { it.write(content.toByteArray(Charsets.UTF_8)) }
            } catch (exception: Exception) {
            }
        }
    }

    fun deleteCacheFile(fileName: String?) {
        val dir = getInstrumentDir()
        if (dir != null && fileName != null) {
            val file = File(dir, fileName)
            file.delete()
        }
    }

    /**
     * Any failure, such as a missing file, an I/O error or text that is not valid JSON, deletes
     * the file and returns null, so a broken cache entry is not read again.
     */
    fun readCachedJson(fileName: String): JSONObject? {
        val dir = getInstrumentDir()
        if (dir != null) {
            try {
                val file = File(dir, fileName)
                val content = RestrictedDataCheck.readStreamToString(FileInputStream(file))
                return JSONObject(content)
            } catch (exception: Exception) {
                deleteCacheFile(fileName)
            }
        }
        return null
    }

    /**
     * The folder is created on first use. Null means it neither existed nor could be created, and
     * every cache helper then does nothing.
     */
    fun getInstrumentDir(): File? {
        val file = File(AppContextHolder.getApplicationContext().cacheDir, "instrument")
        return if (file.exists() || file.mkdirs()) file else null
    }

    /**
     * An empty array sends nothing. The whole array goes out as one string under the given key.
     */
    fun sendInstrumentData(key: String, array: JSONArray, callback: GraphApi.Callback) {
        if (array.length() != 0) {
            val requestParams: JSONObject
            val extraParams: JSONObject?
            try {
                requestParams = JSONObject()
                requestParams.put(key, array.toString())
                // Extra parameters are copied in after the main key, so an extra parameter with
                // the same name replaces it.
                extraParams = RestrictedDataCheck.extraParameters()
                if (extraParams != null) {
                    val iterator = extraParams.keys()
                    while (iterator.hasNext()) {
                        val name = iterator.next()
                        requestParams.put(name, extraParams.get(name))
                    }
                }
            } catch (jsonException: JSONException) {
                // On a JSON error no request is made and the callback is never invoked.
                return
            }
            // The path is "<applicationId>/instruments", posted asynchronously with a null access
            // token.
            val graphPath = "%s/instruments".format(AppContextHolder.getApplicationId())
            GraphApi.newPostRequest(null, graphPath, requestParams, callback).executeAsync()
        }
    }

    /**
     * Only concrete classes are accepted. A type parameter (for example T inside a non-reified
     * generic function) throws with guidance, and any other classifier also throws.
     */
    fun getKClassClassifier(type: KType): KClass<*> = when (val classifier = type.classifier) {
        is KClass<*> -> classifier
        is KTypeParameter -> throw IllegalStateException("Captured type paramerer $classifier from generic non-reified function. Such functionality cannot be supported as $classifier is erased, either specify serializer explicitly or make calling function inline with reified $classifier")
        else -> throw IllegalStateException("Only KClass supported as classifier, got $classifier")
    }

    /**
     * The first string must be equal in length to the second or exactly one character longer. For
     * example, "abc" and "de" give "adbec", while "ab" and "abc" throw.
     */
    fun interleave(first: String, second: String): String {
        val diff = first.length - second.length
        if (diff < 0 || diff > 1) {
            throw IllegalArgumentException("Invalid input received")
        }
        val stringBuilder = StringBuilder(first.length + second.length)
        for (i in first.indices) {
            stringBuilder.append(first[i])
            if (second.length > i) {
                stringBuilder.append(second[i])
            }
        }
        return stringBuilder.toString()
    }

    /**
     * Every branch selects on the runtime subtype of content.
     */
    suspend fun writeBody(content: dr.b_2, channel: io.ktor.utils.io.a_2): Any =
        when (content) {
            is dr.b_2.a_2 -> content.apply {
                val bytes = e()
                channel.g(bytes, bytes.size)
                ChannelUtils.close(channel)
            }
            is dr.b_2.c_2 -> vq.ChannelBody(content, io.ktor.utils.io.a_2(false).apply {
                MiscUtils.launchCollection(content.e(), channel, this)
            })
            is dr.b_2.d_2 -> vq.ChannelBody(content, io.ktor.utils.io.a_2(false).apply {
                MiscUtils.launchCollection(AccountPresenter.launchWriter(
                    qt.JobContext.instance,
                    qt.t0_2.a,
                    false,
                    vq.WriteBlock(content)
                ).channel, channel, this)
            })
            else -> {
                // Other subtypes get the channel closed and are returned unchanged.
                ChannelUtils.close(channel)
                content
            }
        }

    /**
     * Always throws, so callers never continue past it.
     */
    fun throwSerializerNotFound(kClass: KClass<*>) {
        throw MissingSerializerException("Serializer for class '${kClass.simpleName}' is not found.\nMark the class as @Serializable or provide the serializer explicitly.", 1)
    }

    fun findCheapestFare(
        presenter: TicketTypeSelectionPresenter,
        list: ArrayList<TicketResponsePair>,
        tc: TicketClass?
    ): Int? {
        // A null ticket class matches every ticket. The inbound leg is checked only when one
        // exists.
        val filteredTickets = list.filter { it.outbound.ticketClass == tc || tc == null }
            .filter {
                it.inbound == null || (it.inbound.ticketClass == tc || tc == null)
            }
        val allFares: List<Int?> = filteredTickets.map { it.totalToPay(presenter.configRepository.currentConfig()) }
        // Fares that are null count as Int.MAX_VALUE for ranking, but the original value is
        // returned. For example, fares [null, 40, 25] give 25, [null] gives null, and an empty
        // list gives null.
        return allFares.minByOrNull { it ?: Int.MAX_VALUE }
    }

    fun cheaperFareOption(
        presenter: TicketTypeSelectionPresenter,
        strategy: TicketStrategy,
        outboundFares: JourneyFareResponse,
        inboundFares: JourneyFareResponse
    ): TicketResponsePair? {
        // Holds return tickets stored with a null inbound leg, because one return ticket with a
        // matching id covers both directions.
        val list = arrayListOf<TicketResponsePair>()

        // Holds single-single pairings. Mixed return/single pairings are dropped.
        val matchMutableList = arrayListOf<TicketResponsePair>()

        for (outboundTicket in outboundFares.tickets) {
            for (inboundTicket in inboundFares.tickets) {
                if (!strategy.matchesFlexibleClass(outboundTicket, inboundTicket)) continue
                if (outboundTicket.ticketType == TicketType.RETURN && inboundTicket.ticketType == TicketType.RETURN) {
                    if (outboundTicket.id != inboundTicket.id) continue
                    list.add(TicketResponsePair(outboundTicket, null, strategy, null))
                } else if (outboundTicket.ticketType == TicketType.SINGLE && inboundTicket.ticketType == TicketType.SINGLE) {
                    matchMutableList.add(TicketResponsePair(outboundTicket, inboundTicket, strategy, null))
                }
            }
        }

        val cheapestReturn: TicketResponsePair? = strategy.findCheapestProduct(list)
        val cheapestSingles: TicketResponsePair? = strategy.findCheapestProduct(matchMutableList)
        // A missing or null total counts as Int.MAX_VALUE. Singles win ties, so return totals 50
        // and singles 50 pick the singles, and if both are absent the result is null.
        return if (cheapestReturn?.totalToPay(presenter.configRepository.currentConfig())
            ?: Int.MAX_VALUE < cheapestSingles?.totalToPay(presenter.configRepository.currentConfig()) ?: Int.MAX_VALUE
        ) cheapestReturn else cheapestSingles
    }

    @Composable
    fun rememberDensity(): s0.DensityHolder {
        val defaultValue = p0.j0_2.a
        val density = LocalDensity.current
        // The holder is rebuilt only when the density value changes. The outer remember then
        // rebuilds the result only when the holder changes.
        val stateHolder = remember(density.density) { q0.StateHolder(p0.DensityConverter(density)) }
        return remember(stateHolder) { s0.DensityHolder(stateHolder) }
    }

    @Composable
    fun rememberLocalOrDefault(): Handler {
        val context = LocalContext.current
        val handler = HandlerLocals.current
        return handler?.let {
            remember(context, handler) { ContextHandler(context, handler) }
        }
            ?: NoHandler
    }

    /**
     * Returns a new sorted, thread-safe map on each call, so keys must be mutually comparable.
     */
    override fun create(): Any = ConcurrentSkipListMap<Any, Any>()

    override fun get(): Any = zzoj.zzI()

    // Returns true as soon as a Meta SDK frame is found that is not a click or touch
    // handler of the codeless or suggested-events packages.
    fun hasExternalCallerFrame(thread: Thread): Boolean {
        // Reading another thread's stack trace takes a snapshot, so frames may change right after
        // this.
        val stackTrace = thread.stackTrace
        if (stackTrace == null) {
            return false
        }

        for (stackTraceElement in stackTrace) {
            if (isMetaStackFrame(stackTraceElement)) {
                // Any Meta frame outside the two packages ends the scan at once, whatever its
                // method name.
                if (!stackTraceElement.className.startsWith("com.facebook.appevents.codeless") &&
                    !stackTraceElement.className.startsWith("com.facebook.appevents.suggestedevents")
                ) {
                    return true
                }

                // click and touch handlers of these packages are ignored
                if (stackTraceElement.methodName.startsWith("onClick") ||
                    stackTraceElement.methodName.startsWith("onItemClick") ||
                    stackTraceElement.methodName.startsWith("onTouch")
                ) {
                    continue
                }
                return true
            }
        }

        return false
    }

    fun isMetaStackFrame(element: StackTraceElement): Boolean =
        element.className.startsWith("com.facebook") ||
                element.className.startsWith("com.meta")

    // Maps a zero-based index to its one-based code; unknown indices give 1.
    fun codeForIndex(index: Int): Int {
        // The loop stops at the first code whose zero-based position equals index. For example,
        // index 3 gives 4, while -1 or 6 fall through to the default.
        val codes = intArrayOf(1, 2, 3, 4, 5, 6)
        for (code in codes) {
            if (code - 1 == index) {
                return code
            }
        }
        return 1
    }

    /**
     * A successful status completes the source with the result. Otherwise the status is turned
     * into an ApiException-style error. Each source can be completed only once.
     */
    fun completeTask(status: Status, result: Any?, source: TaskCompletionSource<Any?>) =
        if (status.isSuccess) source.setResult(result) else source.setException(
            StatusExceptions.fromStatus(
                status
            )
        )

    fun putBundleValue(bundle: Bundle, value: Any) {
        // The value is always stored under the key "value". A Double or Long keeps its type, while
        // anything else becomes a string, so an Int 5 is stored as "5" but 5L as a long.
        when (value) {
            is Double -> bundle.putDouble("value", value)
            is Long -> bundle.putLong("value", value)
            else -> bundle.putString("value", value.toString())
        }
    }

    /**
     * An absent key or a null value returns defaultValue. A value whose class is the given type or
     * a subtype is returned as is, and anything else throws. For example, a String under the key
     * with Long expected throws.
     */
    fun getTypedBundleValue(bundle: Bundle, key: String, type: Class<*>, defaultValue: Any?): Any? {
        val value = bundle.get(key)
        if (value == null) {
            return defaultValue
        } else if (type.isAssignableFrom(value.javaClass)) {
            return value
        }
        throw IllegalStateException(
            String.format(
                "Invalid conditional user property field type. '%s' expected [%s] but was [%s]",
                key,
                type.getCanonicalName(),
                value.javaClass.canonicalName
            )
        )
    }

    fun equalsNullable(first: String?, second: Any?): Boolean {
        // The same reference gives true, which covers both being null. A null first with a
        // non-null second gives false, and a non-String second is never equal.
        if (first === second) return true
        return first?.equals(second) ?: false
    }
}
