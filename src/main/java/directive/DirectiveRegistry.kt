package directive

import androidx.compose.runtime.Composable
import logging.MarkdownLog

/**
 * Collects [DirectivePlugin]s and aggregates their transforms,
 * renderers, and fallbacks into lookup tables.
 *
 * Plugins are sorted by [DirectivePlugin.priority] (ascending) then
 * by [DirectivePlugin.name]. When multiple plugins register the same
 * tag key, later (higher-priority) plugins override earlier ones, and
 * the override is logged.
 *
 * The [getEmpty] instance carries no plugins and resolves to [RewriteMode.AppendSafe].
 *
 * @param directivePlugins The list of [DirectivePlugin]s to register.
 *   Sorted internally; the order passed does not matter.
 */
class DirectiveRegistry(directivePlugins: List<DirectivePlugin>) {
    /**
     * Ascending priority, with ties broken by name, so the override winner does not depend on
     * input order. sortedWith is stable, so plugins with equal priority and equal name keep their
     * given order.
     */
    private val plugins: List<DirectivePlugin> = directivePlugins.sortedWith(
        NameComparator(PriorityComparator()),
    )

    /**
     * LinkedHashMap keeps a tag at the position of its first registration even after a later
     * plugin replaces its renderer.
     */
    private val blockRenderers = LinkedHashMap<String, @Composable (DirectiveBlockRenderScope) -> Unit>()
    private val inlineRenderers = LinkedHashMap<String, @Composable (DirectiveInlineRenderScope) -> Unit>()
    private val htmlFallbacks = LinkedHashMap<String, HtmlDirectiveFallback>()
    private val inlineHtmlFallbacks = LinkedHashMap<String, HtmlInlineDirectiveFallback>()
    /**
     * Transforms are kept in sorted plugin order and are never deduplicated or overridden.
     */
    private val transforms: MutableList<DirectiveTransform> = ArrayList()

    init {
        for (p in plugins) {
            // Unlike the maps below, transforms from every plugin accumulate, so two plugins can
            // both rewrite the same markup.
            transforms.addAll(p.transforms)
            for ((tag, renderer) in p.blockRenderers) {
                // The check runs before the write, so the log names the plugin that wins, and the
                // later plugin's entry replaces the earlier one.
                if (tag in blockRenderers) {
                    MarkdownLog.logger?.d("MarkdownDirectiveRegistry", "block directive renderer overridden: tag=$tag, plugin=${p.name}")
                }
                blockRenderers[tag] = renderer
            }
            for ((tag, renderer) in p.inlineRenderers) {
                if (tag in inlineRenderers) {
                    MarkdownLog.logger?.d("MarkdownDirectiveRegistry", "inline directive renderer overridden: tag=$tag, plugin=${p.name}")
                }
                inlineRenderers[tag] = renderer
            }
            for ((tag, fallback) in p.htmlFallbacks) {
                if (tag in htmlFallbacks) {
                    MarkdownLog.logger?.d("MarkdownDirectiveRegistry", "html directive fallback overridden: tag=$tag, plugin=${p.name}")
                }
                htmlFallbacks[tag] = fallback
            }
            for ((tag, fallback) in p.inlineHtmlFallbacks) {
                if (tag in inlineHtmlFallbacks) {
                    MarkdownLog.logger?.d("MarkdownDirectiveRegistry", "html inline directive fallback overridden: tag=$tag, plugin=${p.name}")
                }
                inlineHtmlFallbacks[tag] = fallback
            }
        }
    }

    /**
     * Resolves the effective [RewriteMode] across all registered transforms.
     *
     * - If any transform reports [RewriteMode.Unsupported], that is the result.
     * - If all transforms report [RewriteMode.AppendSafe], that is the result.
     * - Otherwise, the fallback is [RewriteMode.RestartOnRewrite].
     */
    val resolveMode: RewriteMode
        get() = when {
            // Checked first so a single Unsupported transform dominates, even when every other
            // transform is AppendSafe.
            transforms.any { it.mode == RewriteMode.Unsupported } -> RewriteMode.Unsupported
            // all() is true on an empty list, so a registry with no transforms resolves to
            // AppendSafe.
            transforms.all { it.mode == RewriteMode.AppendSafe } -> RewriteMode.AppendSafe
            else -> RewriteMode.RestartOnRewrite
        }

    /**
     * Returns `true` when the combined mode is not [RewriteMode.Unsupported].
     */
    val isSupported: Boolean
        get() = resolveMode != RewriteMode.Unsupported

    /**
     * Returns `true` when the registry has at least one [DirectiveTransform].
     */
    val hasTransforms: Boolean get() = transforms.isNotEmpty()

    /**
     * Returns the list of registered transforms.
     */
    fun getTransformList(): List<DirectiveTransform> = transforms.toList()

    /**
     * Returns the block-level renderer for [tag], or `null` if no plugin
     * registered one.
     */
    fun getBlockRenderer(tag: String): (@Composable (DirectiveBlockRenderScope) -> Unit)? =
        blockRenderers[tag]

    /**
     * Returns the inline-level renderer for [tag], or `null` if no plugin
     * registered one.
     */
    fun getInlineRenderer(tag: String): (@Composable (DirectiveInlineRenderScope) -> Unit)? =
        inlineRenderers[tag]

    /**
     * Returns the HTML block-level fallback for [tag], or `null` if no plugin
     * registered one.
     */
    fun getHtmlFallback(tag: String): HtmlDirectiveFallback? = htmlFallbacks[tag]

    /**
     * Returns the HTML inline-level fallback for [tag], or `null` if no plugin
     * registered one.
     */
    fun getInlineHtmlFallback(tag: String): HtmlInlineDirectiveFallback? = inlineHtmlFallbacks[tag]

    private class PriorityComparator : Comparator<DirectivePlugin> {
        override fun compare(o1: DirectivePlugin, o2: DirectivePlugin): Int = o1.priority.compareTo(o2.priority)
    }

    /**
     * Names are compared only when priorities tie. String.compareTo is case-sensitive and ordered
     * by UTF-16 code units, so "B" sorts before "a".
     */
    private class NameComparator(private val priorityComparator: Comparator<DirectivePlugin>) : Comparator<DirectivePlugin> {
        override fun compare(o1: DirectivePlugin, o2: DirectivePlugin): Int = priorityComparator.compare(o1, o2).let { cmp -> if (cmp != 0) cmp else o1.name.compareTo(o2.name) }
    }

    /**
     * Shared [DirectiveRegistry] constants.
     */
    companion object {
        /**
         * One shared instance, built once when the companion is initialized.
         */
        private val EMPTY = DirectiveRegistry(emptyList())

        /**
         * A registry with no plugins.  Resolves to [RewriteMode.AppendSafe]
         * because no transforms exist to modify the markdown source.
         */
        fun getEmpty() = EMPTY
    }
}
