/*
 * Builds a DeviceIdentity by pairing the container's DeviceIdSource with an id stored in the app's
 * private shared preferences. The first run generates a random UUID and saves it, and later runs,
 * even after a restart, read the saved one back. Resolving this provider also triggers the
 * DeviceIdSource, Storage and network chain.
 */
package app.injection

import android.content.Context
import app.device.DeviceIdSource
import app.device.DeviceIdentity
import uk.co.icectoc.customer.R
import java.util.UUID

class UniqueIdProvider(private val context: Context) : (Container) -> Any {

    override fun invoke( container: Container ): Any =
            container.get<DeviceIdSource>().let { deviceIdSource ->

                context.getSharedPreferences(
                        context.getString(R.string.ub_shared_preferences),
                        Context.MODE_PRIVATE
                ).let { prefs ->

                    // Reuse the stored id, or generate and persist a new one.
                    val uniqueId =
                            if (prefs.contains("uniqueId"))
                                // Runs only when the key exists, so a previously saved id is
                                // returned unchanged.
                                prefs.getString("uniqueId", "")!!
                            else
                                UUID.randomUUID()
                                        .toString()
                                        .also {
                                            // apply() writes in the background; the new id is used
                                            // right away whether or not the write has finished.
                                            prefs.edit()
                                                    .putString("uniqueId", it)
                                                    .apply()
                                        }

                    // The same uniqueId value is kept for the DeviceIdentity whichever branch
                    // produced it.
                    DeviceIdentity(
                            deviceIdSource,
                            uniqueId
                    )
                }
            }
}
