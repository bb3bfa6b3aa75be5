/*
 * Holds one subscription's traffic totals, expiry and status.
 */
package app.home.bind

import java.time.LocalDate
import java.time.temporal.ChronoUnit

data class SubscriptionData(
    var name: String,
    val url: String,
    val upload: Long,
    val download: Long,
    val total: Long,
    val expiryDate: String,
    val status: String
) {
    /**
     * The expiry must be an ISO yyyy-MM-dd date, and the result goes negative once it has passed.
     * "long_term_valid" gives Int.MAX_VALUE, and unparsable dates give 0, the same as expiring
     * today.
     */
    fun daysUntilExpiry(): Int {
        return try {
            if (expiryDate == "long_term_valid") return Int.MAX_VALUE
            val today = LocalDate.now()
            val expiry = LocalDate.parse(expiryDate)
            ChronoUnit.DAYS.between(today, expiry).toInt()
        } catch (e: Exception) {
            0
        }
    }
}
