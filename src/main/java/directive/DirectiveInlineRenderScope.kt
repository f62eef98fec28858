package directive

/**
 * The scope passed to [DirectivePlugin.inlineRenderers] when rendering an
 * inline directive.
 *
 * @property directive The [DirectiveInlineSnapshot] describing the
 *   current inline directive.
 */
data class DirectiveInlineRenderScope(
    val directive: DirectiveInlineSnapshot,
)
