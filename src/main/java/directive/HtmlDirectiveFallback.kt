package directive

/**
 * Marker interface for an HTML block-level fallback for a directive tag.
 */
interface HtmlDirectiveFallback {
}
