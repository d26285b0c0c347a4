/*
 * Asks the owner to resolve the key afresh on every invocation.
 */
package app.config

class StringValueLoaderRetry(
    private val owner: ConfigManager,
    val key: ConfigKey
): () -> String {

    override fun invoke(): String {
        return owner.resolveValue(key)
    }
}
