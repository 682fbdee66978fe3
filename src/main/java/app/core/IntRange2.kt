/*
 * Inclusive integer range with step 1, whose bounds come from the stepped base's first and last.
 */
package app.core

public class IntRange2(start: Int, endInclusive: Int) : SteppedIntRange(start, endInclusive, 1), ComparableRange<Int> {
    /**
     * All empty ranges are equal, so 5..3 equals EMPTY (1..0); hashCode returns -1 for every empty
     * range to stay consistent with that.
     */
    override fun equals(other: Any?): Boolean =
        other is IntRange2 && (isEmpty() && other.isEmpty() ||
                start == other.start && endInclusive == other.endInclusive)

    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * start + endInclusive)

    override fun toString(): String = "$first..$last"

    override val start: Int
        get() {
            return first
        }

    override val endInclusive: Int
        get() {
            return last
        }

    override fun isEmpty(): Boolean {
        return first > last
    }


    operator fun contains(value: Int): Boolean = value >= start && value <= endInclusive

    public companion object {
        public val EMPTY: IntRange2 = IntRange2(1, 0)

    }
}
