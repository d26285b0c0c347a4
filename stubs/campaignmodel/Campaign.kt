// Stand-in name for the Lorrovia feedback SDK's campaign type (not served), as some of the app's copies of the SDK code name it.
package campaignmodel

typealias Campaign = model.Campaign
