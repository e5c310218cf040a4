package collections

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import reflect.javaObjectType

class PublicFunctionsTest {
    /** A collection whose iterator yields another number of elements than its size says. */
    private class Misreported(private val items: List<Any?>, override val size: Int) : AbstractCollection<Any?>() {
        override fun iterator() = items.iterator()
    }

    @Test
    fun copyToArrayFillsALargeEnoughTargetInPlace() {
        val target = arrayOfNulls<Any?>(3)
        val result = copyToArray(listOf("a", "b"), target)
        assertSame(target, result)
        assertArrayEquals(arrayOf("a", "b", null), result)
    }

    @Test(expected = NullPointerException::class)
    fun copyToArrayRejectsANullTarget() {
        copyToArray(listOf("a"), null)
    }

    @Test
    fun copyToArrayEdgeCases() {
        // An empty collection nulls the first slot.
        val target = arrayOf<Any?>("x", "y")
        assertSame(target, copyToArray(emptyList<Any>(), target))
        assertArrayEquals(arrayOf(null, "y"), target)
        // A short target gives a new array of its component type, sized to the collection.
        val grown = copyToArray(listOf("a", "b", "c"), arrayOfNulls<String>(1) as Array<Any?>)
        assertEquals(String::class.java, grown.javaClass.componentType)
        assertArrayEquals(arrayOf("a", "b", "c"), grown)
        // More elements than the size said: the array grows to hold them all.
        assertArrayEquals(arrayOf(1, 2, 3), copyToArray(Misreported(listOf(1, 2, 3), 2), arrayOfNulls(0)))
        // Fewer: a new array is trimmed, a reused target is null-terminated.
        assertArrayEquals(arrayOf(1), copyToArray(Misreported(listOf(1), 3), arrayOfNulls(0)))
        val reused = arrayOf<Any?>("x", "y", "z")
        copyToArray(Misreported(listOf(1), 2), reused)
        assertArrayEquals(arrayOf(1, null, "z"), reused)
        // Fewer than none: the iterator is empty though the size is not.
        val first = arrayOf<Any?>("x")
        copyToArray(Misreported(emptyList(), 1), first)
        assertNull(first[0])
    }

    @Test
    fun javaObjectTypeBoxesPrimitivesOnly() {
        assertEquals(Integer::class.java, Int::class.javaObjectType)
        assertEquals(java.lang.Void::class.java, Void.TYPE.kotlin.javaObjectType)
        assertEquals(java.lang.Boolean::class.java, Boolean::class.javaObjectType)
        assertEquals(String::class.java, String::class.javaObjectType)
        assertEquals(IntArray::class.java, IntArray::class.javaObjectType)
        assertEquals(Integer::class.java, Integer::class.javaObjectType)
    }
}
