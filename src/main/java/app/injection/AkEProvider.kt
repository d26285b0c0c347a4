/*
 * Creates a new Logger2 with no dependencies; the container argument is ignored.
 */
package app.injection

import logging.Logger2

object AkEProvider : (Container) -> Any {

    override fun invoke( container: Container ): Any =
        Logger2()

}
