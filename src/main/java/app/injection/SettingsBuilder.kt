package app.injection

/** Collects setting [values] by name. */
class SettingsBuilder {
    val values = LinkedHashMap<String, Any?>()
}
