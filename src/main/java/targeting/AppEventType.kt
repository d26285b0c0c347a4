/*
 * App event kinds whose toString gives their value, for example "launch" for APP_LAUNCH.
 */
package targeting

enum class AppEventType(val value: String) {
    NONE(""),

    APP_LAUNCH("launch"),

    APP_EXIT("exit"),

    APP_CRASH("crash");

    override fun toString(): String {
        return value
    }
}
