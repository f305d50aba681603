/*
 * Works either as a stack of reusable objects or as a builder that gathers key/value pairs and
 * turns them into a TrackMap, chosen by the constructor's mode. In pool mode, acquire pops the top
 * object and release pushes one back while there is room. In pair mode, put appends pairs and
 * grows the array, and build indexes them in an open-addressing hash table whose entry width
 * depends on the table length.
 */
package pool

import checks.ColorMath
import collection.CapacityChecks
import collection.GrowthPolicy
import collection.HashSizes
import collect.TrackMap
import java.util.Objects

/**
 * In pair mode, size counts key/value pairs and items holds them as [k0, v0, k1, v1, ...]. In any
 * other mode, size counts pooled objects kept as a stack.
 */
// T names what callers pool; the slots themselves stay untyped.
class SimplePool<T> {

    private var items: Array<Any?>
    private var size: Int = 0

    // Mode 1 stores alternating keys and values; any other mode is a bounded object pool.
    constructor(capacity: Int, mode: Int) {
        when (mode) {
            1 -> {
                // Two slots are reserved per expected pair, and a capacity of 0 is accepted
                // because put grows the array on demand.
                items = arrayOfNulls(capacity * 2)
                size = 0
            }
            else -> {
                // release never grows the array, so the pool's capacity is fixed here and must be
                // positive.
                if (capacity <= 0) {
                    throw IllegalArgumentException("The max pool size must be > 0")
                }
                items = arrayOfNulls(capacity)
            }
        }
    }

    fun acquire(): Any? {
        if (size > 0) {
            // Pops from the top and clears the slot, so the pool no longer references the object
            // handed out. An empty pool returns null.
            val idx = --size
            val instance = items[idx]
            items[idx] = null
            return instance
        }
        return null
    }

    fun build(): TrackMap {
        val n = size
        val pairs = items
        when (n) {
            // With no pairs, TrackMap.EMPTY is returned. A single pair is null-checked and passed
            // with no index table.
            0 -> return TrackMap.EMPTY
            1 -> {
                Objects.requireNonNull(pairs[0])
                Objects.requireNonNull(pairs[1])
                return TrackMap(null, pairs, 1)
            }
            else -> {
                ColorMath.checkCount(n, pairs.size shr 1)
                var hashTableLength = HashSizes.tableSize(n)
                val indices: Any?
                if (n == 1) {
                    Objects.requireNonNull(pairs[0])
                    Objects.requireNonNull(pairs[1])
                    indices = null
                } else {
                    val mask = hashTableLength - 1
                    when {
                        // Index entries are bytes for up to 128 slots, shorts for up to 32768 and
                        // ints beyond that, so smaller maps use narrower index arrays.
                        hashTableLength <= 128 -> {
                            val byteTable = ByteArray(hashTableLength)
                            indices = byteTable
                            // The table is filled with -1, which reads back as 0xFF after masking
                            // and marks an empty slot. Stored values are pair offsets, which are
                            // always even, so they can never equal the odd marker.
                            byteTable.fill(-1)
                            var i = 0
                            while (i < n) {
                                val offset = i * 2
                                val key = pairs[offset]!!
                                // offset is even, so offset xor 1 equals offset + 1, the value
                                // slot of the same pair.
                                val value = pairs[offset xor 1]!!
                                var slot = CapacityChecks.spread(key.hashCode())
                                while (true) {
                                    // Probing is linear. With 8 slots (mask 7), a spread hash of
                                    // 13 starts at slot 5; if slot 5 holds another key, slot++
                                    // tries 6, and after slot 7 the mask wraps the probe back to
                                    // 0.
                                    slot = slot and mask
                                    val existing = byteTable[slot].toInt() and 0xFF
                                    if (existing == 0xFF) {
                                        byteTable[slot] = offset.toByte()
                                        i++
                                        break
                                    }
                                    // existing is the offset of an already indexed key, so an
                                    // equal key stops the build with TrackMap's duplicate-key
                                    // exception.
                                    if (key == pairs[existing]) {
                                        throw TrackMap.duplicateKey(key, value, pairs, existing)
                                    }
                                    slot++
                                }
                            }
                        }
                        hashTableLength <= 32768 -> {
                            val shortTable = ShortArray(hashTableLength)
                            indices = shortTable
                            shortTable.fill(-1)
                            var i = 0
                            while (i < n) {
                                val offset = i * 2
                                val key = pairs[offset]!!
                                val value = pairs[offset xor 1]!!
                                var slot = CapacityChecks.spread(key.hashCode())
                                while (true) {
                                    slot = slot and mask
                                    val existing = shortTable[slot].toInt() and 0xFFFF
                                    // Same scheme as the byte table, with 0xFFFF as the empty
                                    // marker.
                                    if (existing == 0xFFFF) {
                                        shortTable[slot] = offset.toShort()
                                        i++
                                        break
                                    }
                                    if (key == pairs[existing]) {
                                        throw TrackMap.duplicateKey(key, value, pairs, existing)
                                    }
                                    slot++
                                }
                            }
                        }
                        else -> {
                            val intTable = IntArray(hashTableLength)
                            indices = intTable
                            intTable.fill(-1)
                            var i = 0
                            while (i < n) {
                                val offset = i * 2
                                val key = pairs[offset]!!
                                val value = pairs[offset xor 1]!!
                                var slot = CapacityChecks.spread(key.hashCode())
                                while (true) {
                                    slot = slot and mask
                                    val existing = intTable[slot]
                                    // Ints need no masking, so -1 marks an empty slot directly.
                                    if (existing == -1) {
                                        intTable[slot] = offset
                                        i++
                                        break
                                    }
                                    if (key == pairs[existing]) {
                                        throw TrackMap.duplicateKey(key, value, pairs, existing)
                                    }
                                    slot++
                                }
                            }
                        }
                    }
                }
                return TrackMap(indices, pairs, n)
            }
        }
    }

    fun put(key: Any?, value: Any?) {
        // The array can grow before the null checks reject a call, but size changes only after
        // both checks pass. For example, size 3 on a 6-slot array needs (3 + 1) × 2 = 8 slots, so
        // GrowthPolicy is asked to grow from 6 to at least 8.
        val requiredCapacity = (size + 1) * 2
        if (requiredCapacity > items.size) {
            val newCapacity = GrowthPolicy.grow(items.size, requiredCapacity)
            items = items.copyOf(newCapacity)
        }

        // The message names the other half of the rejected entry, for example "null value in
        // entry: id=null".
        if (key == null) {
            val v = value.toString()
            val sb = StringBuilder(24 + v.length)
            sb.append("null key in entry: null=").append(v)
            throw NullPointerException(sb.toString())
        }

        if (value == null) {
            val k = key.toString()
            val sb = StringBuilder(26 + k.length)
            sb.append("null value in entry: ").append(k).append("=null")
            throw NullPointerException(sb.toString())
        }

        val i = size
        val offset = i * 2
        items[offset] = key
        items[offset + 1] = value
        size = i + 1
    }

    fun release(instance: Any) {
        // An instance already on the stack is rejected by identity. When the stack is full, a
        // further instance is simply not kept.
        for (i in 0 until size) {
            if (items[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }
        if (size < items.size) {
            items[size] = instance
            size++
        }
    }
}
