package directive

/**
 * Applies all registered directive transforms to raw markdown text,
 * accumulating a composite [SourceMapStage].
 *
 * @property registry The [DirectiveRegistry] supplying the transforms
 *   and resolved rewrite mode.
 */
class DirectiveTransformer(
    private val registry: DirectiveRegistry,
) {
    /**
     * Returns `true` when the registry's combined [RewriteMode] is not
     * [RewriteMode.Unsupported].
     */
    val isSupported: Boolean
        get() = registry.isSupported

    /**
     * Returns `true` when the registry has at least one transform to
     * execute.
     */
    val hasTransforms: Boolean
        get() = registry.hasTransforms

    /**
     * Applies all registered transforms in order, accumulating a
     * composite [SourceMapStage].
     *
     * Each transform receives the output of the previous transform;
     * their [SourceMapStage]s are merged in reverse order (newest first).
     *
     * @param markdown The raw markdown text to transform.
     * @return A [MarkdownTransformResult] containing the transformed
     *   markdown and the composite [SourceMapStage].
     */
    fun transform(markdown: String): MarkdownTransformResult {
        var current = markdown
        // Starts as Identity so that the first non-identity stage is taken as is by merge.
        var currentStage: SourceMapStage = SourceMapStage.Identity
        // The list is a copy, so this loop works on a snapshot of the registry's transforms.
        for (transform in registry.getTransformList()) {
            val stepResult = transform.transform(current)
            current = stepResult.markdown
            // Newest stage goes first: if transforms A, B and C yield stages a, b and c, the
            // result is Composite([c, b, a]).
            currentStage = merge(currentStage, stepResult.sourceMap)
        }
        // With no transforms, the input comes back unchanged with Identity.
        return MarkdownTransformResult(markdown = current, sourceMap = currentStage)
    }
}
