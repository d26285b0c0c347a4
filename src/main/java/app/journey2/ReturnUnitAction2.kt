package app.journey2

/**
 * Another no-argument callback that does nothing when invoked and returns Unit.
 */
internal object ReturnUnitAction2 : () -> Unit {
  override fun invoke() = Unit
}
