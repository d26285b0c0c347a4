/*
 * Creates a Clock with no dependencies; HiModule binds Clock to this object.
 */
package app.injection

import app.campaign.Clock

object BjNProvider : (Container) -> Any {

    override fun invoke( container: Container ): Any =
        Clock()

}
