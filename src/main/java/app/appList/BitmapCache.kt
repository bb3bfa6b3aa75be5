package app.appList

/** The app icons AppsAdapter has loaded, keyed "userId:packageName", within an eighth of the heap (in KiB). */
val BitmapCache = BitmapSizeCache((Runtime.getRuntime().maxMemory() / 1024 / 8).toInt(), 0)
