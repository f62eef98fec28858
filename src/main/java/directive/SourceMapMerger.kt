package directive

/**
 * Merges [first] and [second] source-map stages, returning a composite
 * stage with the most recent [second] stage placed before [first].
 *
 * If either input is [SourceMapStage.Identity], the other is returned
 * unchanged.
 *
 * @param first The prior source-map stage (or identity if no prior
 *   transforms have been applied).
 * @param second The most recently applied transform's source-map stage.
 * @return A composite [SourceMapStage] combining both inputs, or the
 *   non-identity input if one is [SourceMapStage.Identity].
 */
internal fun merge(first: SourceMapStage, second: SourceMapStage): SourceMapStage = when {
    first is SourceMapStage.Identity -> second
    second is SourceMapStage.Identity -> first
    else -> {
        // Composites are flattened one level, so merge(Composite([b, a]), c) gives Composite([c,
        // b, a]) rather than a nested chain. Stages nested deeper than one level are left as they
        // are.
        val secondList = (second as? SourceMapStage.Composite)?.stages ?: listOf(second)
        val firstList = (first as? SourceMapStage.Composite)?.stages ?: listOf(first)
        SourceMapStage.Composite(secondList + firstList)
    }
}
