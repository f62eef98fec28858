package directive

/**
 * Declares the offset-mapping capability of a [DirectiveTransform].
 */
enum class RewriteMode {
    /**
     * One such transform makes the whole registry unsupported.
     */
    Unsupported,

    RestartOnRewrite,

    /**
     * Resolved only when every transform declares it.
     */
    AppendSafe,
}
