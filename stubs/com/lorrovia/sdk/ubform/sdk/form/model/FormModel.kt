// A small stand-in for the Lorrovia feedback/survey/campaign SDK (com.lorrovia.sdk), which is not
// served; written from the app's calls. A parsed form; the app only passes it along.
package com.lorrovia.sdk.ubform.sdk.form.model

open class FormModel
