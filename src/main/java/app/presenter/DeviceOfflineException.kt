/*
 * Reports an offline device with a fixed message and keeps the underlying cause.
 */
package app.presenter

class DeviceOfflineException(cause: Throwable?) : IllegalStateException("The device is offline", cause)
