/*
 * Tests DirectiveRegistry using stub plugins. TestPlugin supplies fixed transforms, renderers and
 * fallbacks, and Append is a transform with a chosen suffix, rewrite mode and source-map stage.
 * The tests check that plugins are ordered by priority and then by name, that a later plugin's
 * entries replace earlier ones and log a debug message through MarkdownLog, and how rewrite modes
 * combine. MarkdownLog.logger is shared global state, so resetLogger clears it after each test and
 * no test's logger outlives it.
 */
package directive

import androidx.compose.runtime.Composable
import logging.MarkdownLog
import logging.MarkdownLogger
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertSame

/**
 * Every contribution defaults to empty, so each test sets only the maps or lists it checks.
 */
internal class TestPlugin(
    override val name: String,
    override val priority: Int = 0,
    override val transforms: List<DirectiveTransform> = emptyList(),
    override val blockRenderers: Map<String, @Composable (DirectiveBlockRenderScope) -> Unit> = emptyMap(),
    override val inlineRenderers: Map<String, @Composable (DirectiveInlineRenderScope) -> Unit> = emptyMap(),
    override val htmlFallbacks: Map<String, HtmlDirectiveFallback> = emptyMap(),
    override val inlineHtmlFallbacks: Map<String, HtmlInlineDirectiveFallback> = emptyMap(),
) : DirectivePlugin

/**
 * Append defaults to AppendSafe mode and the Identity stage, so most tests pass only a suffix.
 */
internal class Append(
    private val suffix: String,
    override val mode: RewriteMode = RewriteMode.AppendSafe,
    private val stage: SourceMapStage = SourceMapStage.Identity,
) : DirectiveTransform {
    /**
     * The stage is passed through unchanged, so tests can see how the stages of several transforms
     * are merged.
     */
    override fun transform(markdown: String) = MarkdownTransformResult(markdown + suffix, stage)
}

class DirectiveRegistryTest {
    @AfterTest
    fun resetLogger() {
        MarkdownLog.logger = null
    }

    @Test
    fun sortsPluginsByPriorityThenName() {
        // Append does not override equality, so these three instances are told apart by identity
        // in the list comparison below.
        val (b, z, a) = listOf(Append("b"), Append("z"), Append("a"))
        val registry = DirectiveRegistry(
            listOf(
                TestPlugin("b", priority = 1, transforms = listOf(b)),
                TestPlugin("z", priority = 0, transforms = listOf(z)),
                TestPlugin("a", priority = 1, transforms = listOf(a)),
            ),
        )
        // z has priority 0, so it comes first. a and b tie at priority 1, so they are ordered by
        // name, a before b, even though b is listed before a.
        assertEquals(listOf(z, a, b), registry.getTransformList())
    }

    @Test
    fun laterPluginOverridesRenderersAndFallbacksAndLogsIt() {
        val logged = mutableListOf<String>()
        MarkdownLog.logger = object : MarkdownLogger {
            override fun d(tag: String, message: String) {
                logged += "$tag: $message"
            }
        }
        val earlyBlock: @Composable (DirectiveBlockRenderScope) -> Unit = {}
        val lateBlock: @Composable (DirectiveBlockRenderScope) -> Unit = {}
        val earlyInline: @Composable (DirectiveInlineRenderScope) -> Unit = {}
        val lateInline: @Composable (DirectiveInlineRenderScope) -> Unit = {}
        // Each element is a separate anonymous object, so assertSame can tell which plugin's
        // fallback the registry kept.
        val (earlyHtml, lateHtml, onlyEarlyHtml) = List(3) { object : HtmlDirectiveFallback {} }
        val (earlyInlineHtml, lateInlineHtml) = List(2) { object : HtmlInlineDirectiveFallback {} }
        val registry = DirectiveRegistry(
            listOf(
                TestPlugin(
                    "late", priority = 5,
                    blockRenderers = mapOf("note" to lateBlock),
                    inlineRenderers = mapOf("kbd" to lateInline),
                    htmlFallbacks = mapOf("note" to lateHtml),
                    inlineHtmlFallbacks = mapOf("kbd" to lateInlineHtml),
                ),
                TestPlugin(
                    "early",
                    blockRenderers = mapOf("note" to earlyBlock),
                    inlineRenderers = mapOf("kbd" to earlyInline),
                    htmlFallbacks = mapOf("note" to earlyHtml, "aside" to onlyEarlyHtml),
                    inlineHtmlFallbacks = mapOf("kbd" to earlyInlineHtml),
                ),
            ),
        )
        assertSame(lateBlock, registry.getBlockRenderer("note"))
        assertSame(lateInline, registry.getInlineRenderer("kbd"))
        assertSame(lateHtml, registry.getHtmlFallback("note"))
        // "aside" exists only in the early plugin, so keys without a conflict survive the merge.
        assertSame(onlyEarlyHtml, registry.getHtmlFallback("aside"))
        assertSame(lateInlineHtml, registry.getInlineHtmlFallback("kbd"))
        assertNull(registry.getBlockRenderer("missing"))
        assertNull(registry.getInlineRenderer("missing"))
        assertNull(registry.getHtmlFallback("missing"))
        assertNull(registry.getInlineHtmlFallback("missing"))
        // Exactly one message is expected for each overridden tag. The "aside" key and the missing
        // lookups log nothing.
        assertEquals(
            listOf(
                "MarkdownDirectiveRegistry: block directive renderer overridden: tag=note, plugin=late",
                "MarkdownDirectiveRegistry: inline directive renderer overridden: tag=kbd, plugin=late",
                "MarkdownDirectiveRegistry: html directive fallback overridden: tag=note, plugin=late",
                "MarkdownDirectiveRegistry: html inline directive fallback overridden: tag=kbd, plugin=late",
            ),
            logged,
        )
    }

    @Test
    fun resolvesTheCombinedRewriteMode() {
        // It leaves mode unset, so it keeps the interface default. The expectations below show
        // that this default does not count as AppendSafe.
        val keepsDefault = object : DirectiveTransform {
            override fun transform(markdown: String) = MarkdownTransformResult(markdown)
        }
        fun modeOf(vararg transforms: DirectiveTransform) =
            DirectiveRegistry(listOf(TestPlugin("p", transforms = transforms.toList()))).resolveMode

        // An empty registry and all-AppendSafe transforms give AppendSafe. One other mode gives
        // RestartOnRewrite, and any Unsupported transform makes the whole result Unsupported.
        assertEquals(RewriteMode.AppendSafe, DirectiveRegistry.getEmpty().resolveMode)
        assertEquals(RewriteMode.AppendSafe, modeOf(Append("a"), Append("b")))
        assertEquals(RewriteMode.RestartOnRewrite, modeOf(Append("a"), keepsDefault))
        assertEquals(
            RewriteMode.Unsupported,
            modeOf(Append("a"), keepsDefault, Append("u", RewriteMode.Unsupported)),
        )
    }
}
