// Stand-in for a camera library's already-completed future under another name, handing on to Guava's.
package futures

import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

object FixedFuture {
    /** A future that has already failed with [cause]. */
    class Failed<V>(cause: Throwable) : ListenableFuture<V> by Futures.immediateFailedFuture(cause)
}
