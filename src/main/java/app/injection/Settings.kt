package app.injection

/** Settings built by a [SettingsBuilder]: each value by its name. */
class Settings(val values: Map<String, Any?>)
