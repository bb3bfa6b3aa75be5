/*
 * Enum of app filters usable directly as functions, splitting apps by their system flag or passing
 * all of them.
 */
package app.appList

enum class AppPredicate : (AppInfo) -> Boolean {
    NOT_SYSTEM {
        override fun invoke(app: AppInfo): Boolean = !app.isSystemApp
    },
    SYSTEM {
        override fun invoke(app: AppInfo): Boolean = app.isSystemApp
    },
    ALL {
        override fun invoke(app: AppInfo): Boolean = true
    }
}
