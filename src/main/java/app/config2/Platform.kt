package app.config2

/** The platform an app build runs on; sent to the backend by name. */
enum class Platform {
    Android,
    IOS
}
