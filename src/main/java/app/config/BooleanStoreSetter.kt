/*
 * Stores a Boolean in the owner's value overrides under the key, as its string form.
 */
package app.config

class BooleanStoreSetter(
    private val owner: ConfigManager,
    val key: ConfigKey
): (Boolean) -> Unit {

    override fun invoke(prop: Boolean) {
        owner.valueOverrides.put(key, prop.toString())
    }
}
