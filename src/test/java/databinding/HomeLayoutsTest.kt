package databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.box.app.R
import com.google.android.material.progressindicator.LinearProgressIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Home layouts inflate, and the ids the code uses as numbers name the intended resources. */
@RunWith(RobolectricTestRunner::class)
class HomeLayoutsTest {
    private val ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(),
        com.google.android.material.R.style.Theme_Material3_DayNight_NoActionBar)
    private val inflater = LayoutInflater.from(ctx)
    private fun name(id: Int) = ctx.resources.getResourceEntryName(id)

    @Test fun subscriptionCardHasTheLiteralIds() {
        val card = inflater.inflate(0x7f0c0048, null, false)
        assertEquals("item_subscription_card", name(0x7f0c0048))
        val views = mapOf(0x7f090258 to "sub_name", 0x7f090255 to "sub_expiry", 0x7f090256 to "sub_last_refresh",
            0x7f090260 to "sub_upload", 0x7f090253 to "sub_download", 0x7f09025c to "sub_remaining",
            0x7f090261 to "sub_used", 0x7f09025f to "sub_total")
        views.forEach { (id, n) -> assertEquals(n, name(id)); card.findViewById<TextView>(id)!! }
        card.findViewById<ImageButton>(0x7f09025b)!!
        card.findViewById<LinearProgressIndicator>(0x7f090259)!!
        card.findViewById<View>(0x7f090252)!!
        card.findViewById<LinearLayout>(0x7f09025d)!!
        card.findViewById<LinearLayout>(0x7f09025a)!!
    }

    @Test fun literalStringsTakeTheirArguments() {
        assertEquals("IP 1.2.3.4 · DE", ctx.getString(0x7f1101ab, "1.2.3.4", "DE"))
        assertEquals("Expired on 2020-01-01 (3 days ago)", ctx.getString(0x7f1101c0, "2020-01-01", 3))
        assertEquals("7GB left of 10GB", ctx.getString(0x7f1101cb, "7GB", "10GB"))
        assertEquals("Subscription 2", ctx.getString(0x7f1101c6, 2))
        // Fetch states are matched later by keyword; subscription states must match none
        mapOf(0x7f110074 to "auth", 0x7f110075 to "connect", 0x7f110078 to "dns", 0x7f11007f to "network",
            0x7f110081 to "server", 0x7f110083 to "timeout").forEach { (id, k) -> assertTrue(ctx.getString(id).contains(k)) }
        val keywords = listOf("error", "timeout", "dns", "connect", "auth", "server", "network")
        for (id in 0x7f1101de..0x7f1101e1) assertFalse(keywords.any { ctx.getString(id).contains(it, true) })
        assertEquals("value_good", name(0x7f06031f))
        assertEquals("ic_status_running", name(0x7f0800cb))
    }

    @Test fun includedCardsBind() {
        assertEquals("-", LayoutHomeLatencyBinding.inflate(inflater).tvLatency2.text.toString())
        LayoutHomeIpBinding.inflate(inflater).tvIpAddress.text = "1.2.3.4"
        val sub = LayoutHomeSubscriptionBinding.inflate(inflater)
        assertEquals(View.GONE, sub.contentSubscription.visibility)
    }

    @Test fun homeHasTheCardsInItsGrid() {
        // fragment_home holds the chart, whose stand-in joins the build with the chart code
        assumeTrue(runCatching { Class.forName("com.github.mikephil.charting.charts.LineChart") }.isSuccess)
        val root = inflater.inflate(R.layout.fragment_home, null, false)
        val grid = root.findViewById<GridLayout>(R.id.grid_cards)!!
        assertEquals(listOf("card_status", "card_subscription", "card_actions", "layout_ip", "card_net_speed",
            "card_latency", "card_panel"), (0 until grid.childCount).map { name(grid.getChildAt(it).id) })
        assertEquals(listOf(0x7f090242, 0x7f090082, 0x7f09003a, 0x7f090121, 0x7f090081, 0x7f090080, 0x7f0901c7),
            (0 until grid.childCount).map { grid.getChildAt(it).id })
    }
}
