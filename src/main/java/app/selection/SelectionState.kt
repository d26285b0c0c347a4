/*
 * Declares the selection contract: selections looked up by Long id, a mode, lifecycle callbacks,
 * an active flag, a start time and reset.
 */
package app.selection

public interface SelectionState {
  public val selections: Map<Long, TextSelection>
  public val selectionMode: SelectionMode

  public fun onSelectionStart()
  public fun onSelectionCommitted()
  public fun onSelectionChanged()
  public fun onSelectionCleared()
  public fun onSelectionEnd()

  public val isActive: Boolean
  public val startTime: Long
  public fun reset()
}
