/*
 * Wraps other throwables so that they can be rethrown as checked `Exception` subclasses.
 */
package app.exception

abstract class WrapperException(cause: Throwable): Exception(cause) {
    class ThrowableWrapperException(cause: Throwable): WrapperException(cause)

    class CauseWrapperException(cause: Throwable): WrapperException(cause)

    class AppVersionException(appVersion: String, cause: RuntimeException): WrapperException(cause) {
        /**
         * The version string is kept but exposed as `Any`.
         */
        val appVersion: Any = appVersion
    }
}
