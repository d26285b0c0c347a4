/*
 * Contract for getting, refreshing, and refresh-then-getting a response string by URL.
 */
package app.provider

interface ResponseSource {
    fun getOrFetch(url: String): String

    fun refresh(url: String)
    fun refreshAndGet(url: String): String?
}
