package app.config

/**
 * Supplies the value that the owning [ConfigManager] resolves for [key].
 * */
class StringValueLoader(
    private val owner: ConfigManager,
    val key: ConfigKey
): () -> String {

    /**
     * Each call asks the owner again; this class keeps no value.
     */
    override fun invoke(): String {
        return owner.resolveValue(key)
    }
}
