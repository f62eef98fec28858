package directive

import androidx.compose.runtime.Composable

/**
 * A plugin that injects markdown-to-markdown text transforms and
 * Compose renderers for custom directive tags.
 */
interface DirectivePlugin {
    /**
     * An identifier for this plugin, used for ordering and for override
     * logging when multiple plugins register the same tag.
     */
    val name: String

    /**
     * An ordering priority used when sorting plugins before
     * extracting transforms and renderer/fallback maps.
     * Higher values execute later. When multiple plugins declare the
     * same tag, the last one in the sorted order overrides the earlier ones.
     */
    val priority: Int
        get() = 0

    /**
     * Text transforms applied to the raw markdown, each declaring its
     * [DirectiveTransform.mode].
     */
    val transforms: List<DirectiveTransform>
        get() = emptyList()

    /**
     * Block-level renderers keyed by directive [DirectiveBlockSnapshot.tagName].
     *
     * Each renderer receives a [DirectiveBlockRenderScope] with the directive
     * and an optional `content` function for its body.
     */
    val blockRenderers: Map<String, @Composable (DirectiveBlockRenderScope) -> Unit>
        get() = emptyMap()

    /**
     * Inline-level renderers keyed by directive [DirectiveInlineSnapshot.tagName].
     */
    val inlineRenderers: Map<String, @Composable (DirectiveInlineRenderScope) -> Unit>
        get() = emptyMap()

    /**
     * HTML block-level fallbacks keyed by directive [DirectiveBlockSnapshot.tagName].
     */
    val htmlFallbacks: Map<String, HtmlDirectiveFallback>
        get() = emptyMap()

    /**
     * HTML inline-level fallbacks keyed by directive [DirectiveInlineSnapshot.tagName].
     */
    val inlineHtmlFallbacks: Map<String, HtmlInlineDirectiveFallback>
        get() = emptyMap()
}
