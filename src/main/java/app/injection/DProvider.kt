/*
 * Creates an AppStateTracker with no dependencies; HiModule binds AppStateTracker here.
 */
package app.injection

import hi.AppStateTracker

object DProvider : (Container) -> Any {

    override fun invoke( container: Container ): Any = AppStateTracker ()

}
