package descriptors

import kotlinx.serialization.descriptors.PrimitiveKind

/**
 * Primitive kinds that the app's custom serializers describe themselves with.
 */
object PrimitiveKinds {
    val StringKind: PrimitiveKind = PrimitiveKind.STRING
    val STRING: PrimitiveKind = PrimitiveKind.STRING
}
