// A small stand-in for the Lorrovia feedback/survey/campaign SDK (com.lorrovia.sdk), which is not
// served; written from the app's calls. The images of a form's theme; the app only passes them along.
package com.lorrovia.sdk.ubform.sdk.form.model

class ThemeImages
