package app.compat

import platform.PlatformSupport

/**
 * Suppressed exceptions are only available on API 19 and higher.
 */
open class ThrowableSuppressor : PlatformSupport() {

    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        val sdkVersion = SdkVersion.SDK_INT
        // SDK_INT is null off Android or when unreadable, so only a known API level below 19 takes
        // the fallback; everything else calls the platform method.
        if (sdkVersion != null && sdkVersion < 19) {
            super.addSuppressed(cause, exception)
        } else {
            // Call the platform method directly instead of the stdlib extension of the same name
            @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
            (cause as java.lang.Throwable).addSuppressed(exception)
        }
    }

    /**
     * Looked up by reflection so this class loads and runs without android.os.Build on the
     * classpath.
     */
    object SdkVersion {
        @JvmField
        val SDK_INT: Int? = runCatching {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        }.getOrNull()
            .takeIf { it != null && it > 0 }
    }
}
