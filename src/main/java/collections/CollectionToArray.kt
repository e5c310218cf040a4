/*
 * Copies a collection's elements into a caller-supplied array, filling the target in place when it
 * is large enough and otherwise allocating one of the same component type. The array grows if the
 * iterator yields more elements than size reported, and is trimmed if it yields fewer.
 */
package collections

import java.util.Arrays

private val EMPTY_ARRAY = arrayOf<Any>()

fun copyToArray(collection: Collection<*>, target: Array<Any?>?): Array<Any?> {
    if (target == null) {
        throw NullPointerException()
    }
    val len = collection.size
    var array: Array<Any?> = target
    if (len == 0) {
        if (array.size > 0) {
            array[0] = null
        }
    } else {
        var i = 0
        val it = collection.iterator()

        if (!it.hasNext()) {
            if (array.size > 0) {
                array[0] = null
            }
        } else {
            if (len > array.size) {
                @Suppress("UNCHECKED_CAST")
                array = java.lang.reflect.Array.newInstance(array.javaClass.componentType, len) as Array<Any?>
            }
            do {
                array[i++] = it.next()
                if (i >= array.size) {
                    if (!it.hasNext()) {
                        return array
                    }

                    // grow array
                    var newLen = (i * 3 + 1).ushr(1)
                    if (newLen <= i) {// minimal growth
                        if (i >= Int.MAX_VALUE - 2)
                            throw OutOfMemoryError()
                        newLen = Int.MAX_VALUE - 2
                    }
                    array = Arrays.copyOf<Any?>(array, newLen)
                    continue
                }

                if (!it.hasNext()) {
                    // A reused target gets a null after the last element to mark the end; a newly
                    // allocated array is instead trimmed to exactly i.
                    if (array === target) {
                        array[i] = null // null-terminate
                        return array
                    }

                    return Arrays.copyOf<Any?>(array, i)
                }

            } while (true)
        }
    }

    return array
}
