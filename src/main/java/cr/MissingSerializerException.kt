package cr

import kotlinx.serialization.SerializationException

/**
 * Thrown when no serializer can be found for a class. [code] tells the kind of lookup that
 * failed (1: by class).
 */
class MissingSerializerException(message: String, val code: Int) : SerializationException(message)
