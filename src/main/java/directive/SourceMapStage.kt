package directive

/**
 * Tracks a single stage in a multi-stage text transform pipeline,
 * recording how character offsets shift between the pre-transform and
 * post-transform coordinate systems.
 */
sealed interface SourceMapStage {
    /**
     * The identity stage: no transform was applied,
     * so offsets are unchanged.
     */
    data object Identity : SourceMapStage

    /**
     * A chain of sequential transform stages.
     */
    data class Composite(val stages: List<SourceMapStage>) : SourceMapStage
}
