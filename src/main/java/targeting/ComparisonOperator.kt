/*
 * Comparison operators, each paired with a short string code, such as "gte" for
 * EQUAL_OR_GREATER_THAN.
 */
package targeting

enum class ComparisonOperator(val value: String) {
    NONE(""),
    EQUAL("equal"),
    NOT_EQUAL("ne"),
    GREATER_THAN("gt"),
    EQUAL_OR_GREATER_THAN("gte"),
    LOWER_THAN("lt"),
    EQUAL_OR_LOWER_THAN("lte");
}
