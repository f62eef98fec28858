package directive

import androidx.compose.runtime.Composable

/**
 * The scope passed to [DirectivePlugin.blockRenderers] when rendering a
 * block directive.
 *
 * @property directive The [DirectiveBlockSnapshot] describing the
 *   current directive.
 * @property content Optional render function for the directive body.
 */
data class DirectiveBlockRenderScope(
    val directive: DirectiveBlockSnapshot,
    val content: (@Composable () -> Unit)?,
)
