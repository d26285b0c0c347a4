/*
 * Three-way result of comparing two values: equal, lower or greater.
 */
package targeting

enum class CompareResult {
    EQUAL, LOWER, GREATER
}
