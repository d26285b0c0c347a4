/*
 * Logical operators that join conditions; orDefault maps NONE to AND and returns any other value
 * unchanged.
 */
package targeting

enum class LogicalOperator(val value: String) {
    NONE(""),
    AND("and"),
    OR("or");

    fun orDefault(): LogicalOperator {
        return if(this == NONE) AND else this
    }
}
