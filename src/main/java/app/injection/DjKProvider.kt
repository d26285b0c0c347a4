/*
 * Wraps the container's Storage binding in an Uploader; DataModule registers this under
 * DeviceIdSource.
 */
package app.injection

import app.device.Storage
import app.device.Uploader

object DjKProvider : (Container) -> Any {

    override fun invoke( container: Container ): Any =
            Uploader(
                    container.get<Storage>()
            )

}
