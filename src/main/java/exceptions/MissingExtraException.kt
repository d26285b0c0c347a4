package exceptions

/**
 * Thrown when an intent lacks the extra named [extra] that its receiver needs.
 */
class MissingExtraException(val extra: String) : IllegalArgumentException("Missing intent extra: $extra")
