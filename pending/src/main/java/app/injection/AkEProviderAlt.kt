package app.injection

import app.ui.Logger2

/**
 * Builds a Logger2 the same way AkEProvider does.
 */
object AkEProviderAlt : (Container) -> Any {

    override fun invoke( container: Container ): Any =
        Logger2()

}
