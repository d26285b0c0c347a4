/*
 * The three icon kinds a display notification can carry.
 */
package app.horizon

enum class NotificationIcon { WARNING, ALERT, INFO }
