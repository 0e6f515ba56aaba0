package app.compat2

class AndroidCompat() : fc.a_2() {
    // Android SDK level read reflectively; null when not running on Android
    object SdkVersion {
        @JvmField
        val sdkInt: Int? = runCatching {
            val version = Class.forName("android.os.Build\$VERSION")
            val field = version.getField("SDK_INT").get(null)
            if (field is Int) field else null
        }.getOrNull()?.takeIf { it > 0 }
    }
}
