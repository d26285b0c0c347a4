/*
 * Kinds of targeting condition, each tied to a string key such as "appVersion".
 * TargetingCondition.type holds one of these kinds.
 */
package targeting

enum class ConditionType(val value: String) {
    NONE(""),
    SYSTEM_EVENT("system"),
    APP_VERSION("appVersion"),
    DATE("date"),
    FIRST_LAUNCH("firstLaunch"),
    USER_LANGUAGE("userLanguage"),
    OCCURRENCE("occurrences"),
    TARGETING("targeting"),
    TIME("time"),
    TIME_SPENT("timeSpent"),
    CUSTOM_VARIABLE("customVariable");
}
