/*
 * Stateless static helpers: an image-format name lookup, a Compose group start guarded by a null
 * check, an int written to a byte buffer whose array goes to zzzo.zzb, checked string formatting,
 * and a one-element list of main-dispatcher factories.
 */
package app.ui2

import com.google.android.gms.internal.firebase_auth_api.zzzo
import kotlinx.coroutines.internal.MainDispatcherFactory as DispatcherFactory
import handler.HandlerDispatcherFactory
import kotlin.jvm.internal.Intrinsics
import androidx.compose.runtime.Composer as GroupComposer
import androidx.compose.ui.Modifier.Element as ElementModifier
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.ServiceConfigurationError

object MiscUtils {

    @JvmStatic
    fun imageFormatName(imageFormat: Int): String {
        // An unknown format returns the string "null" rather than throwing.
        return when (imageFormat) {
            1 -> "PRIV"
            2 -> "YUV"
            3 -> "JPEG"
            4 -> "RAW"
            else -> "null"
        }
    }

    @JvmStatic
    fun startComposerGroup(
        number: Number,
        modifier: ElementModifier?,
        parameterName: String,
        composer: GroupComposer,
        key: Int,
    ) {
        number.toInt()
        // A null modifier throws here, before the composer starts a group.
        Intrinsics.checkNotNullParameter(modifier, parameterName)
        composer.startReplaceableGroup(key)
    }

    @JvmStatic
    fun encodeInt(value: Int?, byteBuffer: ByteBuffer): zzzo {
        // A null value throws NullPointerException, and the whole backing array is passed on, not
        // only the bytes just written.
        byteBuffer.putInt(value!!)

        return zzzo.zzb(byteBuffer.array())
    }

    @JvmStatic
    fun format(args: Array<Any?>, count: Int, format: String, expressionName: String): String {
        // Only the first count arguments are used, and a count larger than args.size pads the copy
        // with nulls.
        val formatted = String.format(format, *Arrays.copyOf(args, count))
        Intrinsics.checkNotNullExpressionValue(formatted, expressionName)
        return formatted
    }

    @JvmStatic
    @OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
    fun dispatcherFactories(): Iterator<DispatcherFactory> {
        try {
            // Any failure while creating the factory is rethrown as ServiceConfigurationError.
            return arrayOf<DispatcherFactory>(HandlerDispatcherFactory()).asList().iterator()
        } catch (e: Throwable) {
            throw ServiceConfigurationError(e.message, e)
        }
    }
}
