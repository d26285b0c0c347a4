package app.locale

import java.io.Serializable

/**
 * Class that holds two Strings.
 */
class StringPair(
    val first: String,
    val second: String,
) : Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    companion object {
        private const val serialVersionUID = 1L
    }

}
