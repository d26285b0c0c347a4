// Stand-in for a Facebook SDK internal, not public in the served SDK:
// its application-id accessor; only the members the app calls.
package sdk

import com.facebook.FacebookSdk

object SdkConfig {
    fun getApplicationId(): String = FacebookSdk.getApplicationId()
}
