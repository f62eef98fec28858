package directive

/**
 * Snapshot of an inline directive.
 *
 * @property tagName The directive tag name.
 * @property args Key-value arguments of the directive.
 * @property alternateText The alternate text of the directive.
 */
data class DirectiveInlineSnapshot(
    val tagName: String,
    val args: Map<String, String>,
    val alternateText: String,
)
