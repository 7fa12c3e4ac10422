/*
 * Moves kotlinx-serializable values through an Android Parcel with no names or headers: each
 * primitive becomes one Parcel write, nested objects write their fields inline in declaration
 * order, collections put their size first, and nullable values put a 0 or 1 mark first. The
 * decoder reads in sequential mode, so correctness rests on reading exactly what was written, in
 * the same order, from the same start. For example, a ProxyGroup with one member writes type, the
 * int 1, that member's name, title, type, delay, isGroup and measurement, then now.
 */
package com.github.kr328.clash.core.util

import android.os.Parcel
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.encoding.AbstractEncoder
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

/** Writes serializable values into a Parcel field by field, in declaration order, and reads them back. */
object Parcelizer {
    /**
     * Writes at the parcel's current position; the matching decodeFromParcel call must run with
     * the parcel positioned at that same place.
     */
    fun <T> encodeToParcel(serializer: SerializationStrategy<T>, parcel: Parcel, value: T) {
        serializer.serialize(ParcelEncoder(parcel), value)
    }

    fun <T> decodeFromParcel(deserializer: DeserializationStrategy<T>, parcel: Parcel): T =
        deserializer.deserialize(ParcelDecoder(parcel))

    /**
     * beginStructure is not overridden, so an object's fields go straight into the parcel after
     * one another; only collections add a size int.
     */
    class ParcelEncoder(private val parcel: Parcel) : AbstractEncoder() {
        override val serializersModule: SerializersModule = EmptySerializersModule()

        // Stored as an int rather than a byte; decodeBoolean treats any non-zero int as true.
        override fun encodeBoolean(value: Boolean) = parcel.writeInt(if (value) 1 else 0)
        override fun encodeByte(value: Byte) = parcel.writeByte(value)
        // Short is widened to an int here and narrowed back by decodeShort; Char below is stored
        // as its UTF-16 code the same way.
        override fun encodeShort(value: Short) = parcel.writeInt(value.toInt())
        override fun encodeInt(value: Int) = parcel.writeInt(value)
        override fun encodeLong(value: Long) = parcel.writeLong(value)
        override fun encodeFloat(value: Float) = parcel.writeFloat(value)
        override fun encodeDouble(value: Double) = parcel.writeDouble(value)
        override fun encodeChar(value: Char) = parcel.writeInt(value.code)
        override fun encodeString(value: String) = parcel.writeString(value)
        // The index is the entry's position in the enum's descriptor, which for a plain enum is
        // its declaration order.
        override fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int) = parcel.writeInt(index)
        // The 0 written for null and the 1 written before a present value are the marks
        // decodeNotNullMark reads back as false or true.
        override fun encodeNull() = parcel.writeInt(0)
        override fun encodeNotNullMark() = parcel.writeInt(1)

        // The size goes ahead of the elements so decodeCollectionSize can read it before any
        // element.
        override fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int): CompositeEncoder {
            parcel.writeInt(collectionSize)
            return this
        }
    }

    /**
     * elementsCount is 0 for the top-level decoder; beginStructure creates a child that counts up
     * to the descriptor's element count.
     */
    class ParcelDecoder(private val parcel: Parcel, private val elementsCount: Int = 0) : AbstractDecoder() {
        private var elementIndex = 0

        override val serializersModule: SerializersModule = EmptySerializersModule()

        override fun decodeBoolean(): Boolean = parcel.readInt() != 0
        override fun decodeByte(): Byte = parcel.readByte()
        override fun decodeShort(): Short = parcel.readInt().toShort()
        override fun decodeInt(): Int = parcel.readInt()
        override fun decodeLong(): Long = parcel.readLong()
        override fun decodeFloat(): Float = parcel.readFloat()
        override fun decodeDouble(): Double = parcel.readDouble()
        override fun decodeChar(): Char = parcel.readInt().toChar()
        /**
         * A null string at this position throws a NullPointerException from the non-null
         * assertion.
         */
        override fun decodeString(): String = parcel.readString()!!
        /**
         * The index is returned as read, without a check against the enum's entry count.
         */
        override fun decodeEnum(enumDescriptor: SerialDescriptor): Int = parcel.readInt()
        override fun decodeNotNullMark(): Boolean = parcel.readInt() != 0

        /**
         * Tells the serializer to read elements 0 to n-1 in order without asking
         * decodeElementIndex, matching the encoder, which writes them all in that order.
         */
        override fun decodeSequentially(): Boolean = true

        override fun decodeCollectionSize(descriptor: SerialDescriptor): Int = parcel.readInt()

        /**
         * Each nested structure gets its own decoder over the same parcel, so element counting
         * starts at 0 for every object.
         */
        override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder =
            ParcelDecoder(parcel, descriptor.elementsCount)

        /**
         * Counts 0, 1, ... up to elementsCount - 1 and then reports DECODE_DONE; with
         * elementsCount 3 it yields 0, 1, 2 and then done.
         */
        override fun decodeElementIndex(descriptor: SerialDescriptor): Int =
            if (elementIndex == elementsCount) CompositeDecoder.DECODE_DONE else elementIndex++
    }
}
