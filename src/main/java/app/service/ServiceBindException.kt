package app.service

/**
 * An exception used when we failed to bootstrap a service.
 */
class ServiceBindException : RuntimeException {
  /**
   * Supplies a default bind-failure message when no detail is given.
   */
  constructor(): super("Failed to bind to the service.")
  constructor(msg: String): super(msg)
  constructor(msg: String, cause: Throwable): super(msg, cause)
  constructor(cause: Throwable): super(cause)
}
