package app.actions

/** A failure raised while an action runs. */
open class ActionException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
