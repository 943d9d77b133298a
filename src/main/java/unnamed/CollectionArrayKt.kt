/*
 * Copies a collection into an array by walking its iterator rather than trusting its size. The
 * array starts at collection.size, grows by about half when the iterator yields more elements, and
 * is trimmed when it yields fewer. The two-argument form fills the caller's array when it is large
 * enough. Otherwise it fills a new array of the same component type.
 */
package unnamed

import java.util.Arrays

private val EMPTY_ARRAY = arrayOfNulls<Any>(0)

fun toArray(collection: Collection<*>): Array<Any?> {
    val expectedSize = collection.size
    if (expectedSize != 0) {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            var result = arrayOfNulls<Any>(expectedSize)
            var size = 0
            while (true) {
                result[size++] = iterator.next()
                if (size >= result.size) {
                    if (!iterator.hasNext()) return result
                    // grow by about half, capped just below Int.MAX_VALUE
                    var newSize = size * 3 + 1 ushr 1
                    if (newSize <= size) {
                        if (size >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                        newSize = Int.MAX_VALUE - 2
                    }
                    result = Arrays.copyOf(result, newSize)
                } else if (!iterator.hasNext()) {
                    // The iterator yielded fewer elements than size reported, so the result is
                    // trimmed to the count actually read.
                    return Arrays.copyOf(result, size)
                }
            }
        }
    }
    return EMPTY_ARRAY
}

fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val expectedSize = collection.size
    if (expectedSize == 0) {
        // For an empty collection, a null at index 0 tells the caller that nothing was copied.
        if (array.isNotEmpty()) array[0] = null
    } else {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            @Suppress("UNCHECKED_CAST")
            var result = if (expectedSize <= array.size) {
                array
            } else {
                // The caller's array is too small, so reflection creates a new one with the same
                // runtime component type, keeping the caller's element type.
                java.lang.reflect.Array.newInstance(array.javaClass.componentType, expectedSize) as Array<Any?>
            }
            var size = 0
            while (true) {
                result[size++] = iterator.next()
                if (size >= result.size) {
                    if (!iterator.hasNext()) return result
                    // grow by about half, capped just below Int.MAX_VALUE
                    var newSize = size * 3 + 1 ushr 1
                    if (newSize <= size) {
                        if (size >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                        newSize = Int.MAX_VALUE - 2
                    }
                    result = Arrays.copyOf(result, newSize)
                } else if (!iterator.hasNext()) {
                    // This holds only while still writing into the caller's array. Once it grows,
                    // result is a separate copy that gets trimmed instead. Size is below
                    // result.size in this branch, so the index is in range.
                    if (result === array) {
                        // mark the end of the copied elements in the caller's array
                        array[size] = null
                        return array
                    }
                    return Arrays.copyOf(result, size)
                }
            }
        }
        // Size was nonzero but the iterator had nothing, so this is handled like an empty
        // collection.
        if (array.isNotEmpty()) array[0] = null
    }
    return array
}
