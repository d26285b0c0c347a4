/*
 * Builds a Logger2 exactly as AkEProvider does, ignoring the container.
 */
package app.injection

import logging.Logger2

object AkEProviderAlt : (Container) -> Any {

    override fun invoke( container: Container ): Any =
        Logger2()

}
