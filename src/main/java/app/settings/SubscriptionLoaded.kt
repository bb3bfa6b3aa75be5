/*
 * A UI state holding loaded settings, whose equality and hash depend only on those settings, so
 * two loads of equal settings compare equal; toString labels it Success.
 */
package app.settings

class SubscriptionLoaded(val settings: SubscriptionSettings) : SubscriptionUiState() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubscriptionLoaded) return false
        if (settings != other.settings) return false
        return true
    }

    override fun hashCode(): Int {
        return settings.hashCode()
    }

    override fun toString(): String {
        return "Success(settings=" + settings + ")"
    }
}
