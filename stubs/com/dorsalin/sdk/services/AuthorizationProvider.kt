// A small stand-in for the Dorsalin marketing SDK (com.dorsalin.sdk), which is not served; written
// from the app's calls. With advancedAuthEnabled, the SDK asks the class named by the manifest
// meta-data "DorsalinAuthProvider" for the customer token.
package com.dorsalin.sdk.services

interface AuthorizationProvider {
    fun getAuthorizationToken(): String?
}
