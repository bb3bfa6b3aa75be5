/*
 * Writes observed values into the home binding's text views. Kind 0 renders a two-letter country
 * code as a flag emoji in flagView. Any other kind puts a possibly null address into addressView
 * and marks it selected.
 */
package app.home.bind

import android.widget.TextView
import app.binding.HomeBinding
import java.util.Locale

class FlagTextUpdater(
    private val binding: HomeBinding,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            val code = value as String
            // Uppercasing comes first because only A to Z land in the block: 'A' (65) gives
            // 127462, while 'a' (97) gives 127494, which is past it.
            val upperCase = code.uppercase(Locale.getDefault())
            // Shifting each letter into the regional indicator block turns a country code into its flag emoji
            val emojis = upperCase.map { it.code + 127397 }.map(Character::toChars)
            // Each Character.toChars result is a two-char surrogate pair, so CharsToString turns
            // each pair into a String before the pairs are concatenated.
            val flag = emojis.joinToString("", transform = CharsToString)
            (binding.flagView as TextView).text = flag
            Unit
        }

        1 -> {
            val address = value as String?
            (binding.addressView as TextView).text = address
            (binding.addressView as TextView).isSelected = true
            Unit
        }

        else -> {
            val address = value as String?
            (binding.addressView as TextView).text = address
            (binding.addressView as TextView).isSelected = true
            Unit
        }
    }
}
