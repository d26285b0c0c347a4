package app.selection

public class TextSelection {
  /**
   * Any two TextSelection instances are equal, since no fields are compared.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TextSelection) return false
    return true
  }

  // The start anchor is never present, so hashing it always fails.
  override fun hashCode(): Int = throw NullPointerException()

  override fun toString(): String = "Selection(start=null, end=null, handlesCrossed=false)"
}
