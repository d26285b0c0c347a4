// A small stand-in for the Lorrovia feedback/survey/campaign SDK (com.lorrovia.sdk), which is not
// served; written from the app's calls. The navigation settings of a campaign banner; the app only passes them along.
package com.lorrovia.sdk.ubform.sdk.banner

class BannerConfigNavigation
