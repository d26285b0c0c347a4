// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API), as the copied CallbackDispatcher names it: only the members it uses.
package zf

import com.google.common.util.concurrent.ListenableFuture

/** A future whose cancellation does not reach the work behind it. */
abstract class d_2 : ListenableFuture<Any?>
