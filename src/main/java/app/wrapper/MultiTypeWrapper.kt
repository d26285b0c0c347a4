/*
 * Implements many unrelated callback and encoder interfaces in one class. `kind` tags which
 * payload type a constructor stored. Each overridden method casts `payload` to the type its own
 * callers supply, so calling a method on an instance of the wrong kind fails with a
 * `ClassCastException`. `accept` and `toString` also branch on `kind`. The other methods rely only
 * on the payload's type.
 */
package app.wrapper

import app.api.RequestHandle
import app.barcode.BarcodeFormat
import app.barcode.BarcodeWriter
import app.collection.ValueHolder
import app.drawable.ResourceViewState
import app.encoder.EanWriter
import app.engine.ViewState
import app.load.FileEncoder
import app.load.ViewContext
import app.matrix.BitMatrix
import app.os.HandlerFactory
import app.pool.BufferPool
import app.quirks.DeviceQuirk
import app.quirks.QuirkRegistry
import app.safety.TaskResultCallback
import app.scanner.ScannerModel
import app.session.SessionFileStore
import app.tasks.SuccessListener
import app.telemetry.LoggingApi
import app.telemetry.LoggingClient
import app.telemetry.LoggingService
import app.text.Strings
import app.transcode.ResultSink
import app.ui2.ImageTagVector
import app.util.AnalyticsBridge
import app.util.AnalyticsService
import app.util.EventCallback
import app.util.EventRecorder
import app.wallet.WalletCheckRequest
import app.wallet.WalletRequest

import android.content.res.Resources
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray

import gmsbase.zac
import com.google.android.gms.internal.measurement.zzr
import com.google.android.gms.internal.mlkit_vision_barcode.zzki
import com.google.android.gms.internal.mlkit_vision_barcode.zzkj
import com.google.android.gms.internal.mlkit_vision_barcode.zzkl
import com.google.android.gms.internal.mlkit_vision_barcode.zzla
import com.google.android.gms.internal.mlkit_vision_barcode.zznk
import com.google.android.gms.internal.mlkit_vision_barcode.zznp
import gmssafetynet.zzaf
import gmssafetynet.zzh
import com.google.android.gms.internal.wallet.zzy
import com.google.android.gms.tasks.TaskCompletionSource

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Field
import java.util.ArrayDeque
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KProperty

// Holds a payload whose meaning depends on kind; each callback casts the payload to the type it expects.
class MultiTypeWrapper(var payload: Any?, var kind: Int) :
    FileEncoder,
    ResultSink,
    com.google.android.gms.common.api.internal.p_2,
    zzr,
    EventCallback,
    SuccessListener,
    zznk,
    BarcodeWriter {

    /**
     * Creates a `SparseArray` with initial capacity 10, tagged as kind 4.
     */
    constructor() : this(10)

    constructor(i: Int) : this(SparseArray<Any>(i), 4)

    /**
     * The handle is passed to an external check before it is stored as kind 17.
     */
    constructor(handle: RequestHandle) : this(handle, 17) {
        com.google.android.gms.common.internal.q_2.i(handle)
    }

    /**
     * Kind 13 is the only constructor path that supplies the `Resources` that `convert` needs.
     */
    constructor(res: Resources) : this(res, 13)

    // The second argument is not used; the payload is created from kind alone.
    constructor(kind: Int, ignored: Any?) : this(when (kind) {
        // This uses the registry entry for `DeviceQuirk`, which may be null if none is registered.
        2 -> QuirkRegistry.get(DeviceQuirk::class.java)
        6 -> ValueHolder()
        8 -> HashMap<Any, Any>()
        11 -> HandlerFactory.create(Looper.getMainLooper())
        14 -> ConcurrentHashMap<Any, Any>()
        // Kind 15 leaves the payload null, so every cast in this class fails for it except those
        // to nullable types.
        15 -> null
        28 -> EanWriter(0)
        else -> ArrayDeque<Any>()
    }, kind)

    /**
     * Builds a grid of `i1` rows, each an `ImageTagVector` of size `i2`. For example, (3, 4) gives
     * three rows, which `getRow` indexes from 0 to 2.
     */
    constructor(i1: Int, i2: Int) : this(Array(i1) {
        ImageTagVector(i2)
    }, 7)

    /**
     * The supplier is stored unchanged as kind 29 and is called on every `readProperty`.
     */
    constructor(supplier: Function0<Any?>) : this(supplier, 29)

    override fun convert(viewState: ViewState?, context: ViewContext?): ViewState? {
        val res = payload as Resources
        // A null view state yields null without touching the resources.
        return viewState?.let { ResourceViewState(res, it) }
    }

    /**
     * Copies the input stream into the file in chunks sized by the pooled buffer. It returns true
     * only when every read, write and the first close succeed. Any `IOException` is logged at
     * debug level and yields false.
     */
    override fun encode(data: Any?, file: File, context: ViewContext?): Boolean {
        val inputStream = data as InputStream
        val arrayPool = payload as BufferPool
        var written = false
        // A buffer of at least 64 KiB is borrowed from the pool. The `finally` block always
        // returns it, even after a failure.
        val buffer = arrayPool.get(ByteArray::class.java, 65536) as ByteArray
        var fos: OutputStream? = null
        try {
            fos = FileOutputStream(file)
            do {
                val count = inputStream.read(buffer)
                if (count != -1) fos.write(buffer, 0, count)
                else break
            } while (true)
            // Closing here, before `written` is set, ensures a failed flush on close counts as a
            // failure. The second close in `finally` does nothing on an already-closed
            // `FileOutputStream`.
            fos.close()
            written = true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            try {
                fos?.close()
            } catch (ignored: IOException) {
            }
            arrayPool.put(buffer)
        }
        return written
    }

    override fun zza(): zznp {
        var type = zzki.TYPE_THIN
        val payload = payload as zzkj
        val cctBuilder = zzkl()
        // The default type is replaced only when `ScannerModel` reports the thick variant.
        if (ScannerModel.isThick()) type = zzki.TYPE_THICK
        cctBuilder.zze(type)
        val cctSecondBuilder = zzla()
        cctSecondBuilder.zzb(payload)
        cctBuilder.zzh(cctSecondBuilder.zzc())
        return zznp.zzd(cctBuilder)
    }

    /**
     * Dispatches on `kind`: 16, 20 and 22 each have their own branch, and every other kind falls
     * through to the wallet-check call. This means a wrapper of an unrelated kind reaching this
     * method fails on the cast.
     */
    override fun accept(clientObject: Any?, taskSource: Any?) {
        if (kind == 16) {
            val obj = clientObject as LoggingClient
            val taskCompletionSource = taskSource as TaskCompletionSource<Any?>
            val api = LoggingApi.api
            val service = obj.getService() as LoggingService
            val parcel = service.zaa()
            zac.zad(parcel, payload as com.google.android.gms.common.internal.t_2)
            service.zad(1, parcel)
            // The task completes with null right after the service call returns, without waiting
            // for a reply.
            taskCompletionSource.setResult(null)
        } else if (kind == 20) {
            val client = clientObject as zzaf
            val taskCompletionSource = taskSource as TaskCompletionSource<*>
            // The task is completed later, through this callback, rather than here.
            val callback = TaskResultCallback(taskCompletionSource)
            ((client.getService()) as zzh).zzf(callback)
        } else if (kind == 22) {
            val client = clientObject as zzy
            val taskCompletionSource = taskSource as TaskCompletionSource<*>
            client.zzt(payload as WalletRequest, taskCompletionSource)
        } else {
            val client = clientObject as zzy
            val taskCompletionSource = taskSource as TaskCompletionSource<*>
            client.zzs(payload as WalletCheckRequest, taskCompletionSource)
        }
    }

    override fun onEvent(str: String?, bundle: Bundle) {
        // Only a null or empty name is handled. It is recorded as an `_err` event with origin
        // `auto`, stamped with the current time. Any non-empty name throws.
        if (TextUtils.isEmpty(str)) {
            val recorder = payload as EventRecorder
            recorder.logEvent("auto", "_err", bundle, true, true, System.currentTimeMillis())
        } else throw IllegalStateException("Unexpected call on client side")
    }

    fun getRow(i: Int): ImageTagVector {
        // The payload must be the row array built by the two-`Int` constructor. Out-of-range
        // indices throw `ArrayIndexOutOfBoundsException`.
        return (payload as Array<ImageTagVector>)[i]
    }

    fun getFloatAt(m: Int, v: Int): Float {
        // Each row's `value` is cast to an `Array<Float>`, and `v` indexes into it.
        return (getRow(m).value as Array<Float>)[v]
    }


    /**
     * This writes in place, so the change is visible to later `getFloatAt` calls on the same row.
     */
    fun setFloatAt(value: Float, m: Int, v: Int) {
        (getRow(m).value as Array<Float>)[v] = value
    }

    fun getHolder(): ValueHolder {
        // Valid only for kind 6.
        return payload as ValueHolder
    }

    fun readProperty(property: KProperty<*>): Any? {
        // The property is ignored. Each read invokes the supplier again, and no value is cached.
        return (payload as kotlin.jvm.functions.Function0<*>)()
    }

    // Deletes session files that are neither listed in the result nor of the current version.
    override fun onSuccess(result: Any) {
        // A file is kept if its name is in the list or its recorded version equals the current
        // one. For example, with the current version "7", an unlisted file of version "6" is
        // deleted, while an unlisted file of version "7" survives.
        val res = payload as SessionFileStore
        val keep = result as List<String>

        val currentSessionId = res.versionProvider.getVersion()
        for (sessionFile in res.listFiles() as ArrayList<File>) {
            if (!keep.contains(sessionFile.name) && SessionFileStore.readVersion(
                    sessionFile,
                    true
                ) != currentSessionId
            ) SessionFileStore.deleteFile(sessionFile)
        }
    }

    override fun toString(): String {
        // Kind 26 is reachable only through the primary constructor.
        if (kind == 26) {
            return (payload as Field).toString()
        }
        return super.toString()
    }

    override fun write(contents: String?, format: BarcodeFormat, width: Int, height: Int, hints: Map<*, *>?): BitMatrix {
        // Only UPC-A is accepted. The payload writer encodes it as EAN-13 after a leading "0" is
        // prepended, so "036000291452" is written as "0036000291452".
        if (format != BarcodeFormat.UPC_A) {
            throw IllegalArgumentException("Can only encode UPC-A, but got $format")
        }
        return (payload as EanWriter).write(
            Strings.concat("0", contents),
            BarcodeFormat.EAN_13,
            width,
            height,
            hints
        )
    }

    // Picks the log channel from the level and flags, then logs with up to three arguments.
    override fun zza(level: Int, str: String, list: List<Any?>, firstFlag: Boolean, secondFlag: Boolean) {
        val logger = (payload as AnalyticsBridge).service.logger
        AnalyticsService.checkInitialized(logger)

        // Levels map through `level - 1`: 1 goes to `levelOne`, 2 to the `levelTwo` family, 4 to
        // `levelFour`, 5 to the `levelFive` family, and 3 or any other value to `otherLevels`. For
        // example, level 5 with both flags false selects `levelFiveWithoutSecondFlag`. When
        // `firstFlag` is set, it wins over `secondFlag`.
        val channel = when (level - 1) {
            0 -> logger.levelOne
            1 -> when {
                firstFlag -> logger.levelTwoFirstFlag
                !secondFlag -> logger.levelTwoWithoutSecondFlag
                else -> logger.levelTwo
            }

            3 -> logger.levelFour
            4 -> when {
                firstFlag -> logger.levelFiveFirstFlag
                !secondFlag -> logger.levelFiveWithoutSecondFlag
                else -> logger.levelFive
            }

            else -> logger.otherLevels
        }
        // Lists with zero elements or more than three log only the message, so any extra elements
        // are dropped. Note that the three-argument call takes the message first, unlike the one-
        // and two-argument calls.
        when (list.size) {
            1 -> channel.logWithArg(list[0], str)
            2 -> channel.logWithTwoArgs(list[0], str, list[1])
            3 -> channel.logWithThreeArgs(str, list[0], list[1], list[2])
            else -> channel.log(str)
        }
    }
}
