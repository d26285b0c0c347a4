/*
 * A serializable operator record whose code and name are both optional and default to null when
 * absent from the input.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class TrainOperator(
    val code: String? = null,
    val name: String? = null
) {
    /**
     * A null code never equals the constant, so this returns false in that case.
     */
    fun isLner() = code == LnerOperatorCode
    companion object {
        const val LnerOperatorCode = "GR"
        const val LnerOperatorName = "London North Eastern Railway"
    }
}
