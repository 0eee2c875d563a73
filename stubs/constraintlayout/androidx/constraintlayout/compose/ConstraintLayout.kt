// Stand-in for Compose ConstraintLayout (androidx.constraintlayout:constraintlayout-compose), which
// is not served here. It keeps only what the app's callers use: ConstraintLayout(modifier) { },
// createRefs(), Modifier.constrainAs(ref) { top/bottom/start/end.linkTo(anchor, margin) } and
// height = Dimension.fillToConstraints. Children are measured and placed for real from their
// anchors. Not covered: chains, bias, guidelines, barriers, right-to-left layout. In a size that
// wraps its content, parent.end/parent.bottom are the incoming maximum (0 when unbounded).
package androidx.constraintlayout.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

private const val PARENT_ID = -1

class ConstrainedLayoutReference internal constructor(internal val id: Int) {
    val top = HorizontalAnchor(this, false)
    val bottom = HorizontalAnchor(this, true)
    val start = VerticalAnchor(this, false)
    val end = VerticalAnchor(this, true)
}

class HorizontalAnchor internal constructor(internal val ref: ConstrainedLayoutReference, internal val isEnd: Boolean)

class VerticalAnchor internal constructor(internal val ref: ConstrainedLayoutReference, internal val isEnd: Boolean)

class Dimension internal constructor(internal val fill: Boolean) {
    companion object {
        /** The size is the span between the two anchors of that axis, less the margins. */
        val fillToConstraints = Dimension(true)
    }
}

internal class Link(val ref: ConstrainedLayoutReference, val isEnd: Boolean, val margin: Dp)

class HorizontalAnchorable internal constructor(private val links: Array<Link?>, private val slot: Int) {
    fun linkTo(anchor: HorizontalAnchor, margin: Dp = 0.dp) {
        links[slot] = Link(anchor.ref, anchor.isEnd, margin)
    }
}

class VerticalAnchorable internal constructor(private val links: Array<Link?>, private val slot: Int) {
    fun linkTo(anchor: VerticalAnchor, margin: Dp = 0.dp) {
        links[slot] = Link(anchor.ref, anchor.isEnd, margin)
    }
}

class ConstrainScope internal constructor() {
    /** Slots: 0 start, 1 top, 2 end, 3 bottom (the order of a box's left, top, right, bottom). */
    internal val links = arrayOfNulls<Link>(4)
    val parent = ConstrainedLayoutReference(PARENT_ID)
    val start = VerticalAnchorable(links, 0)
    val top = HorizontalAnchorable(links, 1)
    val end = VerticalAnchorable(links, 2)
    val bottom = HorizontalAnchorable(links, 3)
    var height: Dimension = Dimension(false)
}

internal class ChildSpec(val ref: ConstrainedLayoutReference, val block: ConstrainScope.() -> Unit)

class ConstraintLayoutScope internal constructor() {
    private var count = 0

    internal fun reset() {
        count = 0
    }

    /** Destructure as many references as needed: val (a, b, c) = createRefs(). */
    fun createRefs(): List<ConstrainedLayoutReference> = List(5) { ConstrainedLayoutReference(count++) }

    fun Modifier.constrainAs(ref: ConstrainedLayoutReference, constrainBlock: ConstrainScope.() -> Unit): Modifier =
        layoutId(ChildSpec(ref, constrainBlock))
}

@Composable
fun ConstraintLayout(modifier: Modifier = Modifier, content: @Composable ConstraintLayoutScope.() -> Unit) {
    val scope = remember { ConstraintLayoutScope() }
    Layout(content = { scope.reset(); scope.content() }, modifier = modifier) { measurables, constraints ->
        val specs = measurables.map { it.layoutId as? ChildSpec }
        val scopes = specs.map { spec -> ConstrainScope().also { c -> spec?.block?.invoke(c) } }
        val indexOf = specs.withIndex().filter { it.value != null }.associate { it.value!!.ref.id to it.index }
        val parentBox = intArrayOf(
            0, 0,
            if (constraints.hasBoundedWidth) constraints.maxWidth else 0,
            if (constraints.hasBoundedHeight) constraints.maxHeight else 0
        )
        val boxes = arrayOfNulls<IntArray>(measurables.size)
        val placeables = arrayOfNulls<Placeable>(measurables.size)

        // Places child i after the children its anchors name; returns its box (left, top, right, bottom).
        fun place(i: Int): IntArray {
            boxes[i]?.let { return it }
            val box = IntArray(4).also { boxes[i] = it } // a child caught in a cycle counts as empty at 0
            val links = scopes[i].links
            // Position of the anchor in slot s, with its margin applied inward.
            val edges = (0..3).map { s ->
                links[s]?.let { link ->
                    val target = if (link.ref.id == PARENT_ID) parentBox else indexOf[link.ref.id]?.let { place(it) }
                    target?.let {
                        val margin = link.margin.roundToPx()
                        it[(s % 2) + if (link.isEnd) 2 else 0] + if (s < 2) margin else -margin
                    }
                }
            }
            val fill = scopes[i].height.fill && edges[1] != null && edges[3] != null
            val fixedHeight = if (fill) (edges[3]!! - edges[1]!!).coerceAtLeast(0) else 0
            val p = measurables[i].measure(
                Constraints(
                    maxWidth = if (parentBox[2] > 0) parentBox[2] else Constraints.Infinity,
                    minHeight = fixedHeight,
                    maxHeight = if (fill) fixedHeight else if (parentBox[3] > 0) parentBox[3] else Constraints.Infinity
                )
            )
            placeables[i] = p
            for (axis in 0..1) {
                val size = if (axis == 0) p.width else p.height
                val a = edges[axis]
                val b = edges[axis + 2]
                box[axis] = when {
                    a != null && b != null -> (a + b - size) / 2
                    a != null -> a
                    b != null -> b - size
                    else -> 0
                }
                box[axis + 2] = box[axis] + size
            }
            return box
        }

        measurables.indices.forEach { place(it) }
        val width = if (constraints.hasFixedWidth) constraints.maxWidth
        else (boxes.maxOfOrNull { it!![2] } ?: 0).coerceIn(constraints.minWidth, constraints.maxWidth)
        val height = if (constraints.hasFixedHeight) constraints.maxHeight
        else (boxes.maxOfOrNull { it!![3] } ?: 0).coerceIn(constraints.minHeight, constraints.maxHeight)
        layout(width, height) {
            placeables.forEachIndexed { i, p -> p!!.place(boxes[i]!![0], boxes[i]!![1]) }
        }
    }
}
