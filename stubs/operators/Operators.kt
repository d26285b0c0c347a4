// Stand-ins for a reactive-streams library's operator interfaces under other names (not served): a mapping and a filter.
package operators

interface Mapper {
    fun apply(input: Any?): Any?
}

interface Condition {
    fun test(input: Any?): Boolean
}
