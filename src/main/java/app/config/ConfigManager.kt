package app.config

/**
 * The app's configuration as the screens and repositories see it. [SettingsStore] is the same
 * interface; [ConfigManagerImpl] implements it.
 */
typealias ConfigManager = SettingsStore
