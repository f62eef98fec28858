package directive

/**
 * Bundles a transformed markdown string with an optional
 * [SourceMapStage] mapping in a single typed result.
 *
 * @property markdown The output markdown produced by the transform.
 * @property sourceMap Stage describing how offsets in [markdown] map
 *   to the pre-transform input.
 */
data class MarkdownTransformResult(
    val markdown: String,
    val sourceMap: SourceMapStage = SourceMapStage.Identity,
)
