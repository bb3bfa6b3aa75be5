package app.home.bind

/** How close a subscription is to its expiry date (HomeFragment colours the expiry text by it). */
enum class SubscriptionStatus {
    /** More than five days left, or no expiry. */
    NORMAL,

    /** Five days or fewer left. */
    WARNING,

    /** The expiry date has passed. */
    EXPIRED
}
