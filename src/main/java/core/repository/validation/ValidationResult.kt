/*
 * Three-state validation outcome, serialized through ValidationResultSerializer instead of the
 * default kotlinx enum handling.
 */
package core.repository.validation

import kotlinx.serialization.Serializable
import validation.network.ValidationResultSerializer

@Serializable(with = ValidationResultSerializer::class)
enum class ValidationResult {
    Valid,
    Invalid,
    Unknown
}
