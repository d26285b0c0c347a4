/*
 * Enum of options with integer codes, serialized by EvreFenOptionSerializer.
 */
package core.model.shared

import app.model.codec.EvreFenOptionSerializer
import kotlinx.serialization.Serializable

@Serializable(with = EvreFenOptionSerializer::class)
enum class EvreFenOption(
    val value: Int
) {
    /**
     * Value differs from ordinal, e.g. DINE is 2 but ordinal 0.
     */
    DINE(2),
    DISH(1),
    DELI(0),
    SPECIAL(3),
    NONE(4),
    CONFIGURABLE1(5),
    CONFIGURABLE2(6)
}
