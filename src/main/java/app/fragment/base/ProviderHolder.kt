/*
 * Lets an implementer expose its AppComponent to callers that need dependencies.
 */
package app.fragment.base

import app.config2.AppComponent

interface ProviderHolder {
    fun getProvider(): AppComponent
}
