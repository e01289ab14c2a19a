/*
 * Reads and writes keyed entries in a Parcel for androidx VersionedParcel serialization. When
 * writing, setOutputField closes the previous entry and opens a new one with a placeholder length
 * and the key. Values go straight into the parcel, and closeField later patches in the entry's
 * byte length. When reading, readField walks entry headers forward from start toward end, jumping
 * by each stored length, and leaves the parcel at the value of the key it finds. createSubParcel
 * opens a child stream on the same parcel, sharing the caches, for a nested object.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

public final class ParcelStream extends VersionedParcel {
    public final int start;
    /**
     * Offset just past the readable region; readField stops reading headers once position reaches
     * it.
     */
    public final int end;
    public final String prefix;
    /**
     * Read cursor: the offset of the next entry header for readField, advanced by each entry's
     * stored length.
     */
    public int position;
    public final Parcel parcel;
    /**
     * Maps each key to the offset of that entry's length field, which closeField patches.
     */
    public final SparseIntArray positions = new SparseIntArray();
    /**
     * Key of the entry being written, or -1 before the first setOutputField; closeField does
     * nothing while it is negative.
     */
    public int markKey = -1;
    /**
     * Key from the header readField read last, or -1 until it reads one.
     */
    public int nextKey = -1;

    /**
     * Covers the parcel from its current data position to its data size, with fresh caches.
     */
    public ParcelStream(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
                new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public ParcelStream(Parcel parcel, int start, int end, String prefix,
            ArrayMap<String, Method> readMethods,
            ArrayMap<String, Method> writeMethods,
            ArrayMap<String, Class> classes) {
        super(readMethods, writeMethods, classes);
        this.parcel = parcel;
        this.start = start;
        this.end = end;
        this.position = start;
        this.prefix = prefix;
    }

    @Override
    public final boolean readBoolean() {
        // Any nonzero int reads as true; writeBoolean writes 1 or 0.
        return this.parcel.readInt() != 0;
    }

    @Override
    public final byte[] readByteArray() {
        int size = this.parcel.readInt();
        // A negative size is the null marker that writeByteArray() writes. readByteArray also checks the length
        // it finds against bytes.length, and fails if they differ.
        if (size < 0) {
            return null;
        } else {
            byte[] bytes = new byte[size];
            this.parcel.readByteArray(bytes);
            return bytes;
        }
    }

    @Override
    public final CharSequence readCharSequence() {
        return (CharSequence) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    @Override
    public final boolean readField(int key) {
        // Scans forward only, from the saved cursor. Each header gives an entry length that counts
        // the header itself, so position += length lands on the next header. With entries for keys
        // 1, 2 and 5, readField(2) reads headers 1 and 2 and returns true with the parcel at key
        // 2's value. A later readField(3) reads header 5, finds "5" above "3" and returns false.
        // Because keys compare as strings, 10 comes before 2.
        while (this.position < this.end && (this.nextKey != key)) {
            // Entries are ordered by the string form of their keys.
            if (String.valueOf(this.nextKey).compareTo(String.valueOf(key)) <= 0) {
                this.parcel.setDataPosition(this.position);
                int length = this.parcel.readInt();

                this.nextKey = this.parcel.readInt();
                this.position += length;
                continue;
            }

            return false;
        }

        return this.nextKey == key;
    }

    @Override
    public final int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public final <T extends Parcelable> T readParcelable() {
        return this.parcel.readParcelable(ParcelStream.class.getClassLoader());
    }

    @Override
    public final String readString() {
        return this.parcel.readString();
    }

    @Override
    public final void setOutputField(int key) {
        // Finishing the previous entry first keeps entries back to back, each with its length set
        // before the next begins.
        this.closeField();
        this.markKey = key;
        // Records where this entry's length field sits so that closeField() can go back and fill it in.
        this.positions.put(key, this.parcel.dataPosition());
        // Placeholder for the entry length, filled in when the entry is closed.
        this.writeInt(0);
        // The length and the key form the 8-byte header that readField reads.
        this.writeInt(key);
    }

    @Override
    public final void writeBoolean(boolean value) {
        this.parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public final void writeByteArray(byte[] value) {
        if (value != null) {
            // Writes a size of its own, then the array as Parcel writes it with its own length;
            // readByteArray reads both.
            this.parcel.writeInt(value.length);
            this.parcel.writeByteArray(value);
        } else {
            this.parcel.writeInt(-1);
        }

    }

    @Override
    public final void writeCharSequence(CharSequence value) {
        TextUtils.writeToParcel(value, this.parcel, 0);
    }

    @Override
    public final void writeInt(int value) {
        this.parcel.writeInt(value);
    }

    @Override
    public final void closeField() {
        if (this.markKey >= 0) {
            // Example: a header at offset 100 followed by one int value leaves the parcel at 112,
            // so 12 goes into offset 100 and writing resumes at 112.
            int start = this.positions.get(this.markKey);
            int end = this.parcel.dataPosition();
            this.parcel.setDataPosition(start);
            this.parcel.writeInt(end - start);
            this.parcel.setDataPosition(end);
        }

    }

    @Override
    public final void writeParcelable(Parcelable value) {
        this.parcel.writeParcelable(value, 0);
    }

    @Override
    public final void writeString(String value) {
        this.parcel.writeString(value);
    }

    @Override
    public final void writeByteArray(byte[] value, int offset, int length) {
        if (value != null) {
            // Writes the slice length, not value.length, so readByteArray allocates exactly length
            // bytes.
            this.parcel.writeInt(length);
            this.parcel.writeByteArray(value, offset, length);
        } else {
            this.parcel.writeInt(-1);
        }

    }

    @Override
    public final void writeLong(long value) {
        this.parcel.writeLong(value);
    }

    @Override
    public final void writeFloat(float value) {
        this.parcel.writeFloat(value);
    }

    @Override
    public final void writeDouble(double value) {
        this.parcel.writeDouble(value);
    }

    @Override
    public final void writeStrongBinder(IBinder value) {
        this.parcel.writeStrongBinder(value);
    }

    @Override
    public final void writeStrongInterface(IInterface value) {
        this.parcel.writeStrongInterface(value);
    }

    @Override
    public final void writeBundle(Bundle value) {
        this.parcel.writeBundle(value);
    }

    @Override
    public final long readLong() {
        return this.parcel.readLong();
    }

    @Override
    public final float readFloat() {
        return this.parcel.readFloat();
    }

    @Override
    public final double readDouble() {
        return this.parcel.readDouble();
    }

    @Override
    public final IBinder readStrongBinder() {
        return this.parcel.readStrongBinder();
    }

    @Override
    public final Bundle readBundle() {
        return this.parcel.readBundle(ParcelStream.class.getClassLoader());
    }

    @Override
    public final VersionedParcel createSubParcel() {
        int position = this.parcel.dataPosition();
        // The child starts at the current parcel position. It ends where the entry last found by
        // readField() ends, or at this stream's end if readField() has found none. It reuses the
        // inherited mReadCache, mWriteCache and mParcelizerCache instead of new maps.
        return new ParcelStream(this.parcel, position,
                this.position == this.start ? this.end : this.position, this.prefix + "  ",
                this.mReadCache, this.mWriteCache, this.mParcelizerCache);
    }
}
