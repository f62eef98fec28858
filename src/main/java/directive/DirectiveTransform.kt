package directive

/**
 * Preprocesses markdown, with a declared [mode] for offset mapping.
 */
interface DirectiveTransform {
    /**
     * Transforms the raw markdown string.
     *
     * @param markdown The content to transform.
     * @return A [MarkdownTransformResult] containing preprocessed markdown
     *   and a source-map stage for downstream mapping.
     */
    fun transform(markdown: String): MarkdownTransformResult

    /**
     * The offset-mapping capability declared by this transform.
     * Defaults to [RewriteMode.RestartOnRewrite].
     */
    val mode: RewriteMode
        get() = RewriteMode.RestartOnRewrite
}
