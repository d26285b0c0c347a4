/*
 * Immutable serializable value made of an integer type code and a string, compared by both parts.
 */
package app.locale

import kotlin.jvm.internal.Intrinsics as StringHelpers
import java.io.Serializable

/**
 * Serializable value paired with a type code.
 */
class TypedValue2(val type: Int, val value: String) : Serializable {

    init {
        StringHelpers.checkNotNullParameter(type, "type")
    }

    /**
     * Equal only to another TypedValue2 whose type and value both match; any other class, or null,
     * gives false.
     */
    override fun equals(other: Any?): Boolean = when {
        other !is TypedValue2 -> false
        type != other.type -> false
        value != other.value -> false
        else -> true
    }

    /**
     * Mixes type first, then value, with the usual 31 multiplier, so equal objects always share a
     * hash code.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    companion object {
        private const val serialVersionUID = 1L
    }

}
