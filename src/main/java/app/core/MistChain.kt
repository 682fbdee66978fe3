/*
 * Synchronized bookkeeping shared by the MistParticle pieces of one row, laid end to end along x.
 * addItem hands out successive x positions, spaced by the first item's bitmap height.
 * moveLastToFront reuses the last piece by placing it one height before the current first piece,
 * with the first piece's row and a fresh speed. items is kept in x order, so index 0 holds the
 * leftmost piece.
 */
package app.core

class MistChain {
    var enabled = true
        private set
    private val items = ArrayList<AnimatedElement>()
    /**
     * Float.MAX_VALUE means no offset has been recorded yet.
     */
    private var offset = Float.MAX_VALUE
    @Synchronized
    fun disable() {
        enabled = false
    }
    @Synchronized
    fun enable() {
        enabled = true
    }
    @Synchronized
    fun clear() {
        items.clear()
    }
    // New item is added to the end of the stack.
    @Synchronized
    fun addItem(obj: MistParticle): Float {
        // With height 40, items are placed at -10, 30, 70; all spacing uses the first item's
        // height.
        val resultOffset: Float
        if (items.size == 0) {
            resultOffset = -10f
            // offset then holds the next free position: -10 plus the first bitmap's height.
            offset = resultOffset
            offset += obj.bitmap()!!.height
        } else {
            if (offset == Float.MAX_VALUE) {
                offset = -items[0].bitmap()!!.height.toFloat()
            }
            resultOffset = offset
            offset += items[0].bitmap()!!.height
        }
        // Only items placed below zero start visible.
        obj.setVisible(resultOffset > 0)
        items.add(obj)
        return resultOffset
    }

    @Synchronized
    fun relayout(obj: MistParticle) {
        // Lays out only when this is the single item or the first item is past zero.
        if (items.size == 1 || items[0].x() > 0) {
            layoutItem(obj)
        }
    }

    private fun layoutItem(obj: AnimatedElement) {
        // Places the item one height before the first item and hides it until shown again.
        obj.setX(items[0].x() - items[0].bitmap()!!.height)
        (obj as MistParticle).setState(items[0].state())
        // reset() gives the piece a new speed from the current base speed and wind.
        obj.reset()
        obj.setVisible(false)
    }

    // Moves the last item in the stack to the front and places it
    // directly before the current first item.
    @Synchronized
    fun moveLastToFront() {
        // With fewer than two items there is no distinct front to move before.
        if (items.size < 2) return
        // Taking from the end and inserting at 0 keeps items in x order, so the next piece moved
        // is again placed before the leftmost one.
        val ele = items.removeAt(items.size - 1)
        layoutItem(ele)
        items.add(0, ele)
    }
}
