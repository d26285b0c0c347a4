// A small stand-in for the Dorsalin marketing SDK (com.dorsalin.sdk), which is not served; written
// from the app's calls. The ids a customer is identified by.
package com.dorsalin.sdk.models

class CustomerIds(val externalIds: HashMap<String, String?>)
