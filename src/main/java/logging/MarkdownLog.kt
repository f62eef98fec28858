package logging

/**
 * Receives the markdown library's debug messages.
 */
interface MarkdownLogger {
    /**
     * Logs a debug [message] under [tag].
     */
    fun d(tag: String, message: String)
}

/**
 * The markdown library's log: callers hand their own [MarkdownLogger] in
 * through [logger]; while it is `null`, nothing is logged.
 */
object MarkdownLog {
    /**
     * The logger that receives the library's messages, or `null` to log nothing.
     */
    var logger: MarkdownLogger? = null
}
