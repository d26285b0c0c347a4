// A small stand-in for the Dorsalin marketing SDK (com.dorsalin.sdk), which is not served; written
// from the app's calls. The properties sent with an event or a customer update.
package com.dorsalin.sdk.models

class PropertiesList(val properties: HashMap<String, Any>)
