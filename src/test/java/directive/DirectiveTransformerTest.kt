/*
 * Checks that DirectiveTransformer runs transforms in sorted plugin order, each one on the
 * previous output, and merges their source-map stages into one Composite.
 */
package directive

import kotlin.test.Test
import kotlin.test.assertEquals

class DirectiveTransformerTest {
    /**
     * Composites of different sizes make each plugin's stage recognizable in the merged result.
     */
    private fun leaf(n: Int) = SourceMapStage.Composite(List(n) { SourceMapStage.Identity })

    @Test
    fun chainsTransformsInPluginOrderAndMergesStagesNewestFirst() {
        val registry = DirectiveRegistry(
            listOf(
                TestPlugin("third", priority = 2, transforms = listOf(Append("3", stage = SourceMapStage.Composite(listOf(leaf(3), leaf(4)))))),
                TestPlugin("first", transforms = listOf(Append("1", stage = SourceMapStage.Composite(listOf(leaf(1)))))),
                TestPlugin("second", priority = 1, transforms = listOf(Append("2"))),
            ),
        )
        // Plugins sort as first, second, third, giving "md123". Second's Identity stage adds
        // nothing. The other stages' children are merged newest first: leaf(3) and leaf(4), then
        // leaf(1).
        val result = DirectiveTransformer(registry).transform("md")
        assertEquals("md123", result.markdown)
        assertEquals(SourceMapStage.Composite(listOf(leaf(3), leaf(4), leaf(1))), result.sourceMap)
    }
}
