package unnamed

private val EMPTY_ARRAY = emptyArray<Any?>()

// Largest size the result array is grown to
private const val MAX_SIZE = Int.MAX_VALUE - 2

/**
 * The iterator is trusted over size. Extra elements grow the array and fewer trim it.
 */
fun collectionToArray(collection: Collection<*>): Array<out Any?> {
    val size = collection.size
    // Every empty result shares the same EMPTY_ARRAY instance.
    if (size == 0) return EMPTY_ARRAY
    val it = collection.iterator()
    if (!it.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            // check if there are more elements
            if (!it.hasNext()) return result
            // grow by half, capped at MAX_SIZE
            var newSize = (i * 3 + 1) ushr 1
            // If the multiplication wraps, growth jumps to MAX_SIZE. Past that, nothing more fits.
            if (newSize <= i) {
                if (i >= MAX_SIZE) throw OutOfMemoryError()
                newSize = MAX_SIZE
            }
            result = result.copyOf(newSize)
        } else {
            // The iterator ended early, so the copy is trimmed to the elements actually read.
            if (!it.hasNext()) return result.copyOf(i)
        }
    }
}

fun collectionToArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    // A null array fails even for an empty collection.
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    val it = collection.iterator()
    if (!it.hasNext()) {
        // collection is not empty, but its iterator is
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    @Suppress("UNCHECKED_CAST")
    var result =
        if (size <= array.size) array
        else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            // check if there are more elements
            if (!it.hasNext()) return result
            // grow by half, capped at MAX_SIZE
            var newSize = (i * 3 + 1) ushr 1
            if (newSize <= i) {
                if (i >= MAX_SIZE) throw OutOfMemoryError()
                newSize = MAX_SIZE
            }
            result = result.copyOf(newSize)
        } else {
            if (!it.hasNext()) {
                if (result === array) {
                    // null marks the end of the copied elements
                    array[i] = null
                    return array
                }
                // Only a newly made array is trimmed. The caller's array is null-terminated
                // instead.
                return result.copyOf(i)
            }
        }
    }
}
