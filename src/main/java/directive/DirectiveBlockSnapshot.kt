package directive

/**
 * Snapshot of a block-level directive.
 *
 * @property tagName The directive tag name.
 * @property args Key-value arguments of the directive.
 * @property hasContent `true` when the directive has a content body.
 */
data class DirectiveBlockSnapshot(
    val tagName: String,
    val args: Map<String, String>,
    val hasContent: Boolean,
)
