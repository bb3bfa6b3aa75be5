/*
 * Chooses a syntax grammar from the file extension and a light or dark TextMate theme from the
 * night-mode flag. It loads both from assets on the IO dispatcher, then applies the scheme and
 * language to the fragment's editor. A fallback scheme built from Material theme colors is used
 * when the extension is unknown, an asset cannot be read or loading throws an Exception. When
 * TextMate loads, several chrome colors are copied from the fallback so the editor matches the
 * app. The card background is then set from the editor's final WHOLE_BACKGROUND.
 */
package app.config.editor

import android.content.res.Configuration
import android.util.Log
import com.box.app.ui.config.ConfigFileFragment
import com.google.android.material.R as MaterialR
import com.google.android.material.color.MaterialColors
import io.github.rosemoe.sora.lang.Language
import io.github.rosemoe.sora.langs.textmate.TextMateColorScheme
import io.github.rosemoe.sora.langs.textmate.TextMateLanguage
import io.github.rosemoe.sora.widget.schemes.EditorColorScheme
import java.io.ByteArrayInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.eclipse.tm4e.core.registry.IGrammarSource
import org.eclipse.tm4e.core.registry.IThemeSource

internal suspend fun applyScheme(fragment: ConfigFileFragment) {
    fragment.setLoadingState(true, true)
    // Takes the text after the last dot, or an empty string when there is none. For example,
    // "a/b.yaml" gives "yaml", while "a/b" gives "" and so no grammar. Matching is case-sensitive,
    // so "JSON" also gets none.
    val extension = fragment.filePath.substringAfterLast('.', "")
    val grammarFileName = when (extension) {
        "json" -> "json.json"
        "yaml" -> "yaml.json"
        "ini", "cfg" -> "ini.json"
        else -> null
    }

    // Masks uiMode down to its night bits and compares the result with YES, so both NO and
    // UNDEFINED select the light theme.
    val isDarkMode = (fragment.requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
        Configuration.UI_MODE_NIGHT_YES
    val themeName = if (isDarkMode) "darcula.json" else "light.json"

    /**
     * Base scheme built from the theme's attribute colors; used as-is when TextMate assets fail to load.
     */
    fun buildFallback(): EditorColorScheme {
        // Each color comes from MaterialColors.getColor on a theme attribute, and that call throws
        // if the attribute is not set in the theme. The "default" text is used only in that error
        // message.
        val base = EditorColorScheme()
        base.setColor(EditorColorScheme.WHOLE_BACKGROUND, MaterialColors.getColor(fragment.requireContext(), MaterialR.attr.colorSurface, "default"))
        base.setColor(EditorColorScheme.TEXT_NORMAL, MaterialColors.getColor(fragment.requireContext(), MaterialR.attr.colorOnSurface, "default"))
        base.setColor(EditorColorScheme.LINE_NUMBER_BACKGROUND, MaterialColors.getColor(fragment.requireContext(), MaterialR.attr.colorSurface, "default"))
        base.setColor(EditorColorScheme.LINE_NUMBER, MaterialColors.getColor(fragment.requireContext(), MaterialR.attr.colorOnSurfaceVariant, "default"))
        base.setColor(EditorColorScheme.LINE_DIVIDER, MaterialColors.getColor(fragment.requireContext(), MaterialR.attr.colorOutline, "default"))
        base.setColor(EditorColorScheme.CURRENT_LINE, MaterialColors.getColor(fragment.requireContext(), MaterialR.attr.colorSurfaceContainerHighest, "default"))
        base.setColor(EditorColorScheme.SELECTION_INSERT, MaterialColors.getColor(fragment.requireContext(), MaterialR.attr.colorPrimary, "default"))
        base.setColor(EditorColorScheme.SELECTION_HANDLE, MaterialColors.getColor(fragment.requireContext(), MaterialR.attr.colorPrimary, "default"))
        base.setColor(EditorColorScheme.SCROLL_BAR_THUMB, MaterialColors.getColor(fragment.requireContext(), MaterialR.attr.colorPrimary, "default"))
        base.setColor(EditorColorScheme.SCROLL_BAR_THUMB_PRESSED, MaterialColors.getColor(fragment.requireContext(), MaterialR.attr.colorPrimary, "default"))
        return base
    }

    // Built outside the try, on the caller's dispatcher, so a failure here reaches the caller
    // without being logged.
    val defaultColorScheme = buildFallback()

    val result: Pair<EditorColorScheme, Language?> = try {
        withContext(Dispatchers.IO) {
            // An unknown extension skips all asset reads and returns the fallback with no
            // language.
            grammarFileName ?: return@withContext Pair(defaultColorScheme, null)

            // Load theme
            var themeBytes: ByteArray? = null
            // The theme and grammar reads each catch their own failure and leave null. Both are
            // therefore attempted, and both failures logged, before a null sends the code back to
            // the fallback.
            try {
                themeBytes = fragment.requireContext().assets.open("textmate/$themeName").use { stream ->
                    stream.readBytes()
                }
            } catch (failure: Exception) {
                Log.e("ConfigFileFragment", "Failed to load theme: $themeName", failure)
            }

            // Load grammar
            var grammarBytes: ByteArray? = null
            try {
                grammarBytes = fragment.requireContext().assets.open("textmate/languages/$grammarFileName")
                    .use { stream -> stream.readBytes() }
            } catch (failure: Exception) {
                Log.e("ConfigFileFragment", "Failed to load language: $grammarFileName", failure)
            }

            // If either byte array is missing, the result is the fallback with no language, and
            // the other array is dropped even if it loaded.
            val localThemeBytes = themeBytes ?: return@withContext Pair(defaultColorScheme, null)
            val localGrammarBytes = grammarBytes ?: return@withContext Pair(defaultColorScheme, null)

            // Create TextMate color scheme
            val themeSource = IThemeSource.fromInputStream(
                ByteArrayInputStream(localThemeBytes),
                themeName,
                null
            )

            // The same themeSource is passed to the language below, so tokens are colored by the
            // theme this scheme came from.
            val textMateScheme = TextMateColorScheme.create(themeSource)

            // Keep the base scheme's colors for these keys
            textMateScheme.setColor(EditorColorScheme.WHOLE_BACKGROUND, defaultColorScheme.getColor(EditorColorScheme.WHOLE_BACKGROUND))
            // Key WHOLE_BACKGROUND also sets the card background at the end, so card and editor stay the same
            // color.
            textMateScheme.setColor(EditorColorScheme.LINE_NUMBER_BACKGROUND, defaultColorScheme.getColor(EditorColorScheme.LINE_NUMBER_BACKGROUND))
            textMateScheme.setColor(EditorColorScheme.LINE_DIVIDER, defaultColorScheme.getColor(EditorColorScheme.LINE_DIVIDER))
            textMateScheme.setColor(EditorColorScheme.LINE_NUMBER, defaultColorScheme.getColor(EditorColorScheme.LINE_NUMBER))
            textMateScheme.setColor(EditorColorScheme.CURRENT_LINE, defaultColorScheme.getColor(EditorColorScheme.CURRENT_LINE))
            // Only these keys are copied. The scroll-bar colors set in the fallback stay as the
            // TextMate theme defines them.
            textMateScheme.setColor(EditorColorScheme.SELECTION_INSERT, defaultColorScheme.getColor(EditorColorScheme.SELECTION_INSERT))
            textMateScheme.setColor(EditorColorScheme.SELECTION_HANDLE, defaultColorScheme.getColor(EditorColorScheme.SELECTION_HANDLE))

            // Created last, so if this parse fails, as with create above, control goes to the
            // outer catch and the scheme already built is discarded.
            val textMateLanguage = TextMateLanguage.create(IGrammarSource.fromInputStream(ByteArrayInputStream(localGrammarBytes), grammarFileName, null), themeSource)
            Pair(textMateScheme, textMateLanguage)
        }
    } catch (failure: Exception) {
        // Any Exception raised inside withContext, such as from parsing the theme or grammar, is
        // logged and replaced by the fallback with no language.
        Log.e("ConfigFileFragment", "Failed to load TextMate language or theme", failure)
        Pair(defaultColorScheme, null)
    } catch (failure: Throwable) {
        // Apply the base scheme before passing the error on
        fragment.bindingOrNull?.let { binding ->
            binding.editor.colorScheme = defaultColorScheme
            binding.card.setCardBackgroundColor(binding.editor.colorScheme.getColor(EditorColorScheme.WHOLE_BACKGROUND))
        }
        // Only non-Exception throwables reach here, and they propagate after the fallback is
        // applied, provided the view still exists.
        throw failure
    }
    // The view can be gone after the IO suspension, and then the result is dropped.
    val binding = fragment.bindingOrNull ?: return
    binding.editor.colorScheme = result.first
    // A null language leaves the editor's current language as it is.
    result.second?.let { binding.editor.setEditorLanguage(it) }
    // Read back from the editor after assignment, so the card follows whatever scheme the editor
    // now holds.
    val cardColor = binding.editor.colorScheme.getColor(EditorColorScheme.WHOLE_BACKGROUND)
    binding.card.setCardBackgroundColor(cardColor)
}
