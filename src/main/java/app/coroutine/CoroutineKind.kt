/*
 * Lists the two coroutine kinds a CoroutineManager can start.
 */
package app.coroutine

enum class CoroutineKind {
    LOGIN_COROUTINE,
    RESERVATION_TIMER
}
