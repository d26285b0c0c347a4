package app.journey2

/**
 * A no-argument callback that does nothing and returns Unit.
 */
internal object ReturnUnitAction : () -> Unit {
  override fun invoke() = Unit
}
