package util.compact

import app.util.PriceFormatter
import java.util.ConcurrentModificationException

/**
 * A map that stores its entries in a pair of parallel arrays: the sorted key hashes, and the
 * keys and values interleaved.
 *
 * Both key and value objects are always strongly reachable as long as they are part of this map.
 */
class SmallMap<K, V>(@Suppress("UNUSED_PARAMETER") capacity: Int) {

    /**
     * Capacity is ignored; both arrays start empty and the first put grows them to 4 entries.
     */
    constructor() : this(0)

    /**
     * Sorted ascending over the first size slots. Equal hashes sit next to each other, which the
     * lookups rely on.
     */
    private var hashes = PriceFormatter.EMPTY_INTS
    /**
     * Entry i stores its key at 2*i and its value at 2*i+1, so this array is always twice the
     * length of hashes.
     */
    private var keyValues: Array<Any?> = PriceFormatter.EMPTY_OBJECTS

    private var size = 0

    operator fun get(key: K): V? {
        val i = if (key == null) indexOfNull() else indexOf(key.hashCode(), key)
        @Suppress("UNCHECKED_CAST")
        return if (i >= 0) keyValues[(i shl 1) + 1] as V else null
    }

    /**
     * Returns the entry index, or a negative value whose inv() is the slot where put should insert
     * this key.
     */
    fun indexOf(hash: Int, key: Any): Int {
        val N = size
        // Important fast case: if nothing is in here, nothing to look for.
        if (N == 0) {
            return -1
        }

        // Different keys can share a hash, so a hit only gives a position inside the run of equal
        // hashes.
        var index = PriceFormatter.binarySearch(hashes, N, hash)

        // If the hash code wasn't found, then we have no entry for this key.
        if (index < 0) {
            // put takes any negative result as the complement of the insertion slot.
            return index
        }

        // If the key at the returned index matches, that's what we want.
        if (key == keyValues[index shl 1]) {
            return index
        }

        // Search for a matching key after the index.
        var end = index + 1
        // The binary search may land anywhere in the run, so the keys on both sides of it are
        // checked.
        while (end < N && hashes[end] == hash) {
            if (key == keyValues[end shl 1]) return end
            end++
        }

        // Search for a matching key before the index.
        var i = index - 1
        while (i >= 0 && hashes[i] == hash) {
            if (key == keyValues[i shl 1]) return i
            i--
        }

        // Key not found -- return negative value indicating where a
        // new entry for this key should go.  We use the end of the
        // hash chain to reduce the number of array entries that will
        // need to be copied when inserting.
        return end.inv()
    }

    /**
     * A null key is stored under hash 0, but non-null keys can also hash to 0, so the key slot is
     * checked for null itself.
     */
    fun indexOfNull(): Int {
        val N = size
        // Important fast case: if nothing is in here, nothing to look for.
        if (N == 0) {
            return -1
        }

        var index = PriceFormatter.binarySearch(hashes, N, 0)

        // If the hash code wasn't found, then we have no entry for this key.
        if (index < 0) {
            return index
        }

        // If the key at the returned index matches, that's what we want.
        if (null == keyValues[index shl 1]) {
            return index
        }

        // Search for a matching key after the index.
        var end = index + 1
        while (end < N && hashes[end] == 0) {
            if (null == keyValues[end shl 1]) return end
            end++
        }

        // Search for a matching key before the index.
        var i = index - 1
        while (i >= 0 && hashes[i] == 0) {
            if (null == keyValues[i shl 1]) return i
            i--
        }

        // Key not found -- return negative value indicating where a
        // new entry for this key should go.  We use the end of the
        // hash chain to reduce the number of array entries that will
        // need to be copied when inserting.
        return end.inv()
    }

    /**
     * Add a new value to the array map.
     *
     * If the given key already exists in the map, its value is replaced.
     *
     * @return Returns the old value that was stored for the given key, or null if there
     * wasn't one.
     */
    fun put(key: K, value: V): V? {
        val osize = size
        // This must be the same hash the lookup used, or the hashes array stops being sorted.
        val hash = key?.hashCode() ?: 0

        // A null key is stored under hash 0
        var index = if (key == null) indexOfNull() else indexOf(hash, key)
        if (index >= 0) {
            index = (index shl 1) + 1
            val old = keyValues[index]
            keyValues[index] = value
            @Suppress("UNCHECKED_CAST")
            return old as V?
        }

        index = index.inv()
        // Growth steps: 0–3 entries go to 4, 4–7 go to 8, and from 8 the size grows by half (8 →
        // 12 → 18).
        if (osize >= hashes.size) {
            val n = when {
                osize >= 8 -> osize  +(osize  shr 1)
                osize >= 4 -> 8
                else -> 4
            }

            hashes = hashes.copyOf(n)
            keyValues = keyValues.copyOf(n shl 1)

            // If size changed during the copy, the map was modified concurrently and the insert is
            // abandoned.
            if (osize != size) throw ConcurrentModificationException()
        }

        if (index < osize) {
            // Opens slot index by moving one entry to the right; keyValues moves two slots per
            // entry.
            hashes.copyInto(hashes, index + 1, index, osize)
            keyValues.copyInto(keyValues, (index + 1) shl 1, index shl 1, size shl 1)
        }

        // Checks again that no concurrent change happened and that the slot fits before writing.
        if (osize == size && index < hashes.size) {
            hashes[index] = hash
            keyValues[index shl 1] = key
            keyValues[(index shl 1) + 1] = value
            size = osize + 1
            return null
        }

        throw ConcurrentModificationException()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        try {
            when (other) {
                is SmallMap<*, *> -> {
                    @Suppress("UNCHECKED_CAST")
                    val otherMap =  other as SmallMap<Any?, Any?>

                    val s = size
                    if (s != otherMap.size) {
                        return false
                    }

                    // A null value has to be told apart from a missing key, so the key's presence
                    // is checked when the values are null.
                    for (i in 0 until s) {
                        val key = keyValues[i shl 1]
                        val mine = keyValues[(i shl 1) + 1]
                        val theirs = otherMap[key]

                        if (mine == null) {
                            if (theirs != null) return false
                            if ((if (key ==null) otherMap.indexOfNull() else otherMap.indexOf(key.hashCode(), key)) < 0) return false
                        } else {
                            if (mine != theirs) {
                                return false
                            }
                        }
                    }
                }
                is Map<*,*> -> {
                    if (size != other.size) return false

                    @Suppress("UNCHECKED_CAST")
                    val otherMap = other as Map<Any?, Any?>

                    val s = size
                    for (i in 0 until s) {
                        val key = keyValues[i shl 1]
                        val mine = keyValues[(i shl 1) + 1]
                        val theirs = otherMap[key]

                        if (mine == null) {
                            if (theirs != null) {
                                return false
                            }

                            // If theirs is null, but does the key exist? If not, false.
                            if (!otherMap.containsKey(key)) {
                                return false
                            }
                        } else if (mine != theirs) {
                            return false
                        }
                    }
                }
                else -> return false
            }
        } catch (ignored: NullPointerException) {
            return false
        } catch (ignored: ClassCastException) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        val hashes = hashes
        val array = keyValues
        var result = 0
        var i = 0
        var v = 1
        val s = size
        while (i < s) {
            val value = array[v]
            // Key hash xor value hash, summed, so entry order does not affect the result. A null
            // key or value adds 0.
            result += (value?.hashCode() ?: 0) xor hashes[i]
            i++
            v += 2
        }
        return result
    }

    override fun toString(): String {
        if (size <= 0) {
            return "{}"
        }
        // 28 is only a starting capacity; the builder grows if needed.
        val buffer = StringBuilder(size * 28)
        buffer.append('{')
        for (i in 0 until size) {
            if (i > 0) {
                buffer.append(", ")
            }
            val key = keyValues[i shl 1]
            // A map holding itself is printed as a marker, which avoids endless recursion.
            if (key !== this) {
                buffer.append(key)
            } else {
                buffer.append("(this Map)")
            }
            buffer.append('=')
            val value = keyValues[(i shl 1) + 1]
            if (value !== this) {
                buffer.append(value)
            } else {
                buffer.append("(this Map)")
            }
        }
        buffer.append('}')
        return buffer.toString()
    }
}
