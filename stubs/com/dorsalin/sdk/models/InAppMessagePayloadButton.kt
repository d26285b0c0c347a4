// A small stand-in for the Dorsalin marketing SDK (com.dorsalin.sdk), which is not served; written
// from the app's calls. A button of an in-app message.
package com.dorsalin.sdk.models

class InAppMessagePayloadButton(val text: String?, val link: String?)
