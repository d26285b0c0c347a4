// Stand-in for a Play Services class under its shrunk name (internal, or of a library that is not served) that the copied MultiTypeWrapper names: only the members it uses.
package com.google.android.gms.common.api.internal

/** A call made on a connected client; it completes the task source it is given. */
interface p_2 {
    fun accept(clientObject: Any?, taskSource: Any?)
}
