package directive

/**
 * Marker interface for an HTML inline-level fallback for a directive tag.
 */
interface HtmlInlineDirectiveFallback {
}
