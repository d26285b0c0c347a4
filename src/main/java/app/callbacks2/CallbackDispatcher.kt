/*
 * Routes many unrelated callback interfaces through one class: each instance holds a target object
 * and an integer kind, and each override casts target to the type that kind selects and runs that
 * case. attachCompleter hands a future completer to camera objects or stores it on them, and
 * returns a label. f, c and onFailure forward to the target. a parses a downloaded weights file
 * into named float tensors and gives the built model to each entry of the target list. apply
 * finishes a capture session opening, sets up a camera provider, marks a preview as streaming, or
 * posts a gzip JSON request and maps the reply to a result; the kind must match the target's real
 * type or the casts throw.
 */
package app.callbacks2

import android.content.Context
import android.hardware.camera2.CaptureRequest
import android.util.Log
import androidx.camera.view.PreviewView
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.remoteconfig.RemoteConfigManager
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.encoders.EncodingException
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import java.util.Collections
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import org.json.JSONObject
import app.callbacks2.d0_2
import app.callbacks2.f1_2
import app.callbacks2.h0_2
import app.callbacks2.l_2
import app.callbacks2.m1_2
import app.callbacks2.u_2
import app.callbacks2.z_2

/**
 * kind selects the behaviour of every override, and kinds not listed in a when fall to its else
 * branch; for example, kind 1 in attachCompleter is handled as the texture view frame wait.
 */
class CallbackDispatcher(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : CallbackToFutureAdapter.Resolver<Any?>,
    androidx.lifecycle.v_2,
    z_2.e_2.a_2,
    q.a_2,
    androidx.camera.core.h_2.h_3.b_2,
    androidx.camera.core.n_2.e_2,
    c4.d_2,
    OnFailureListener,
    androidx.swiperefreshlayout.widget.f_2,
    gb.f_2.a_2,
    xb.o_2.c_2,
    nc.b_2.a_2 {

    /**
     * Returns a label naming what the completer waits for, and either passes the completer to
     * another call or stores it on the target so later code can finish it. For kinds 8, 11, 12 and
     * 14 the field is written inside synchronized on the target's own lock object.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): String {
        return when (kind) {
            0 -> {
                val control = target as l_2
                // The work runs on the control's executor, not on the calling thread.
                control.c.execute(j.q_2(2, control, completer))
                "updateSessionConfigAsync"
            }
            2 -> {
                val action = target as z_2.a_2
                val h = action.a.h
                // When h.d is false the future fails at once and no capture request is sent.
                if (!h.d) {
                    completer.setException(a0.j_2("Camera is not active.", 0))
                } else {
                    // Builds one capture request with the AE precapture trigger set to START, plus
                    // a callback wrapping the completer so the future is finished from the capture
                    // result.
                    val builder = b0.y_2.a_2()
                    builder.c = h.e
                    builder.e = true
                    val options = b0.u0_2.C()
                    options.F(
                        t.a_2.B(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER),
                        CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START
                    )
                    builder.c(t.a_2(b0.x0_2.B(options)))
                    builder.b(f1_2(completer))
                    h.a.q(Collections.singletonList(builder.d()))
                }
                // Set in both branches, whether or not the request was issued.
                action.b.b = true
                "AePreCapture"
            }
            4 -> {
                (target as z_2.e_2).a_5 = completer
                "waitFor3AResult"
            }
            5 -> {
                (target as z_2.f_2).a.j.a(completer, true)
                "TorchOn"
            }
            7 -> {
                val listener = target as y.l_2
                listener.d = completer
                "WaitForRepeatingRequestStart[$listener]"
            }
            8 -> {
                val pipeline = target as a0.x_2
                synchronized(pipeline.h) {
                    pipeline.k = completer
                    "CaptureProcessorPipeline-close"
                }
            }
            11 -> {
                val reader = target as androidx.camera.core.n_2
                synchronized(reader.a) {
                    reader.k = completer
                    "ProcessingImageReader-close"
                }
            }
            12 -> {
                val surface = target as b0.c0_2
                synchronized(surface.a) {
                    surface.d = completer
                }
                "DeferrableSurface-termination($surface)"
            }
            13 -> {
                val future = target as zf.d_2
                e0.f_2.g(false, future, completer, ae.n0.s())
                "nonCancellationPropagating[$future]"
            }
            14 -> {
                val processor = target as f0.k_2
                synchronized(processor.b) {
                    processor.i = completer
                    "YuvToJpegProcessor-close"
                }
            }
            else -> {
                (target as androidx.camera.view.e_2).k.set(completer)
                "textureViewImpl_waitForNextFrame"
            }
        }
    }

    /**
     * Handles kinds 25 to 27; any other kind treats target as an lc.k_2, calls c.b with each
     * element of b.C() and the value 1, and returns null.
     */
    override fun f(): Any? = when (kind) {
        25 -> {
            (target as lc.i).i.g()
            null
        }
        26 -> (target as mc.c_2).k()
        27 -> (target as mc.d_2).d()
        else -> {
            val initializer = target as lc.k_2
            for (context in initializer.b.C()) {
                initializer.c.b(context, 1)
            }
            null
        }
    }

    override fun c(info: Any?) { (target as u_2.a_2).j(info) }

    /**
     * Parses the file into tensors, renames them with the b_2 table, builds one model, and
     * registers a rule for each entry of target. If any stage yields null, nothing is registered.
     */
    override fun a(openDownload: File) {
        @Suppress("UNCHECKED_CAST")
        val investigateAfter = target as List<hb.c_2.b_2>
        // File layout: 4-byte little-endian JSON length, a JSON object of tensor shapes, then float32 data.
        val weights: HashMap<String, hb.a_2>? = run parse@{
            // When sb.a_2.b reports true for the e_2 class, parsing is skipped; a Throwable caught
            // below is reported through sb.a_2.a for the same class.
            if (sb.a_2.b(hb.e_2::class.java)) return@parse null
            try {
                val stream: InputStream = FileInputStream(openDownload)
                // The buffer is sized by available(), and readFully then fills exactly that many
                // bytes.
                val available = stream.available()
                val dataStream = DataInputStream(stream)
                val bytes = ByteArray(available)
                dataStream.readFully(bytes)
                dataStream.close()
                // A file shorter than the 4-byte length prefix yields null.
                if (available < 4) return@parse null
                val header = ByteBuffer.wrap(bytes, 0, 4)
                header.order(ByteOrder.LITTLE_ENDIAN)
                val jsonLength = header.getInt()
                // offset starts just past the header; for example, a jsonLength of 20 puts the
                // first tensor at byte 24.
                var offset = jsonLength + 4
                if (available < offset) return@parse null
                // The header text is decoded with the charset held in ot.a_2.b.
                val json = JSONObject(String(bytes, 4, jsonLength, ot.a_2.b))
                val names = json.names()
                val length = names.length()
                val keys = arrayOfNulls<String>(length)
                for (i in 0 until length) {
                    keys[i] = names.getString(i)
                }
                // Keys are sorted, and offset only moves forward, so the data section must hold
                // the tensors in sorted name order.
                if (length > 1) {
                    Arrays.sort(keys)
                }
                val result = HashMap<String, hb.a_2>()
                for (key in keys) {
                    if (key == null) continue
                    val shapeArray = json.getJSONArray(key)
                    val rank = shapeArray.length()
                    val shape = IntArray(rank)
                    // size is the product of the dimensions; for example, shape [3, 4] gives 12
                    // floats, or 48 bytes.
                    var size = 1
                    for (i in 0 until rank) {
                        shape[i] = shapeArray.getInt(i)
                        size *= shape[i]
                    }
                    val byteCount = size * 4
                    val end = offset + byteCount
                    // A tensor running past the end of the file invalidates the whole model.
                    if (end > available) return@parse null
                    val buffer = ByteBuffer.wrap(bytes, offset, byteCount)
                    buffer.order(ByteOrder.LITTLE_ENDIAN)
                    val tensor = hb.a_2(shape)
                    // Copies size little-endian floats into tensor.c.
                    buffer.asFloatBuffer().get(tensor.c, 0, size)
                    result[key] = tensor
                    // The next tensor begins where this one ended.
                    offset = end
                }
                return@parse result
            } catch (e: Exception) {
                // An unreadable or malformed file yields no weights.
            } catch (e: Throwable) {
                sb.a_2.a(hb.e_2::class.java, e)
            }
            // Reached only after a catch, so a failure at any step returns null.
            null
        }
        val renamed: HashMap<String, hb.a_2>? = if (weights == null) null else run remap@{
            // The rename table comes from hb.b_2.m unless sb.a_2.b blocks that class; a Throwable
            // while reading it is reported and leaves the table null.
            val remapping: Map<String, String?>? = if (!sb.a_2.b(hb.b_2::class.java)) {
                try {
                    hb.b_2.m
                } catch (e: Throwable) {
                    sb.a_2.a(hb.b_2::class.java, e)
                    null
                }
            } else {
                null
            }
            val result = HashMap<String, hb.a_2>()
            for (entry in weights.entries) {
                var key = entry.key
                // Keys absent from the table keep their names, and a key mapped to null makes the
                // whole result null. For example, with the table {x -> y}, tensor x is stored as
                // y.
                if (remapping!!.containsKey(entry.key)) {
                    key = remapping[entry.key] ?: return@remap null
                }
                result[key] = entry.value
            }
            result
        }
        val model: hb.b_2? = if (renamed != null) {
            try {
                // If the constructor throws, the model stays null and no rule is registered.
                hb.b_2(renamed)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        if (model != null) {
            for (slave in investigateAfter) {
                // The key is a, an underscore, d, then _rule; for example, a = p and d = q give
                // p_q_rule.
                val ruleKey = StringBuilder()
                    .append(slave.a)
                    .append('_')
                    .append(slave.d)
                    .append("_rule")
                    .toString()
                // Registers a d0_2 of kind 9, holding the entry and the model, under that key in
                // the entry's c.
                hb.c_2.b_2.a_2.b(slave.c, ruleKey, d0_2(9, slave, model))
            }
        }
    }

    /**
     * The meaning of t depends on kind: it is unused for 6 and 16, a camera configuration for 15,
     * and a request for the default branch.
     */
    override fun apply(t: Any?): Any? {
        return when (kind) {
            6 -> {
                val session = target as m1_2
                val processor = session.d
                val state = session.i
                // Requires state 2 and shows the current state in the failure message; the session
                // moves to 3 once the processor surfaces are handed over.
                ae.q0_2.e("Invalid state state:" + b1.u_2.d(state), state == 2)
                val surfaces = session.g.b()
                val processorSurfaces = ArrayList<b0.f1_2>()
                for (surface in surfaces) {
                    // Every surface in the session config must be a SessionProcessorSurface, and
                    // the check runs before each cast.
                    ae.q0_2.e("Surface must be SessionProcessorSurface", surface is b0.f1_2)
                    processorSurfaces.add(surface as b0.f1_2)
                }
                h0_2(processor, processorSurfaces)
                session.a.e()
                session.i = 3
                val sessionConfig = session.f
                // A config stored earlier is applied now that the state is 3.
                if (sessionConfig != null) {
                    session.b(sessionConfig)
                }
                if (session.j != null) {
                    // The pending j is wrapped as a one-item list and cleared before it is passed
                    // to c, so it is issued once.
                    val pending = Arrays.asList(session.j)
                    session.j = null
                    session.c(pending)
                }
                null
            }
            15 -> {
                val context = target as Context
                val provider = androidx.camera.lifecycle.c_2.f
                // Stores the incoming configuration on the shared provider in
                // androidx.camera.lifecycle.c_2.f and returns that same provider.
                provider.e = t as a0.u_2
                c0.e_2.a(context)
                provider
            }
            16 -> {
                (target as androidx.camera.view.a_2).a(PreviewView.StreamState.STREAMING)
                null
            }
            else -> {
                // Posts request.b to request.a as gzip-compressed JSON and turns the outcome into
                // a dc.b_2.b_3 of status code, redirect URL and a value read from the response
                // body.
                val backend = target as dc.b_2
                val request = t as dc.b_2.a_2
                val url = request.a
                val tag = jc.a_2.c("CctTransportBackend")
                if (Log.isLoggable(tag, Log.INFO)) {
                    Log.i(tag, String.format("Making request to: %s", url))
                }
                val connection = request.a.openConnection() as HttpURLConnection
                // The connect timeout is fixed at 30 seconds; the read timeout comes from
                // backend.g.
                connection.connectTimeout = 30000
                connection.readTimeout = backend.g
                connection.doOutput = true
                // Redirects are not followed; a 301, 302 or 307 is returned below with its
                // Location header.
                connection.instanceFollowRedirects = false
                connection.requestMethod = "POST"
                connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"))
                connection.setRequestProperty("Content-Encoding", "gzip")
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("Accept-Encoding", "gzip")
                val apiKey = request.c
                // The API key header is sent only when the request carries a key.
                if (apiKey != null) {
                    connection.setRequestProperty("X-Goog-Api-Key", apiKey)
                }
                // Write failures return a result instead of throwing. ConnectException and
                // UnknownHostException are IOExceptions, so they are caught before IOException to
                // map to 500; encoding and other IO errors map to 400.
                try {
                    connection.outputStream.use { outputStream ->
                        GZIPOutputStream(outputStream).use { stream ->
                            backend.a.encode(request.b, BufferedWriter(OutputStreamWriter(stream)))
                        }
                    }
                } catch (e: ConnectException) {
                    jc.a_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                    return dc.b_2.b_3(500, null, 0L)
                } catch (e: UnknownHostException) {
                    jc.a_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                    return dc.b_2.b_3(500, null, 0L)
                } catch (e: EncodingException) {
                    jc.a_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                    return dc.b_2.b_3(400, null, 0L)
                } catch (e: IOException) {
                    jc.a_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                    return dc.b_2.b_3(400, null, 0L)
                }
                val responseCode = connection.responseCode
                val statusTag = jc.a_2.c("CctTransportBackend")
                if (Log.isLoggable(statusTag, Log.INFO)) {
                    Log.i(statusTag, String.format("Status Code: %d", responseCode))
                }
                jc.a_2.a("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
                jc.a_2.a("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))
                if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                    val location = connection.getHeaderField("Location")
                    return dc.b_2.b_3(responseCode, URL(location), 0L)
                }
                // Any other non-200 code is returned without reading the body, with 0 as the third
                // value.
                if (responseCode != 200) {
                    return dc.b_2.b_3(responseCode, null, 0L)
                }
                val response = connection.inputStream.use { inputStream ->
                    val stream: InputStream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                        GZIPInputStream(inputStream)
                    } else {
                        inputStream
                    }
                    stream.use {
                        // ec.n_2.a parses the reply body, and its a field becomes the third value
                        // of the result.
                        val nextRequestMillis = ec.n_2.a(BufferedReader(InputStreamReader(it))).a
                        dc.b_2.b_3(responseCode, null, nextRequestMillis)
                    }
                }
                response
            }
        }
    }

    /**
     * Only logs the failure through the manager's logger; nothing is retried here.
     */
    override fun onFailure(e: Exception) {
        (target as RemoteConfigManager).run {
            logger.e("fetchAndActivate failed with error $e")
        }
    }

}
