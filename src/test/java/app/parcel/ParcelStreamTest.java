/*
 * Writes one field of each kind with ids 1 to 6 through a ParcelStream over an Android Parcel
 * under Robolectric. A second stream on the same rewound Parcel reads each back with a default and
 * the same id, then reads an id that was never written.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Parcel;

import androidx.core.graphics.drawable.IconCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelStreamTest {

    @Test
    public void readsBackWhatWasWrittenAndDefaultsForMissingFields() {
        Parcel parcel = Parcel.obtain();
        ParcelStream out = new ParcelStream(parcel);
        out.writeInt(42, 1);
        out.writeString("watch", 2);
        out.writeBoolean(true, 3);
        out.writeByteArray(new byte[] {1, 2, 3}, 4);
        out.writeVersionedParcelable(IconCompat.createWithContentUri("content://faces/1"), 5);
        out.writeLong(7L, 6);
        out.closeField();

        // Rewinding lets the second stream read the same bytes the first one wrote.
        parcel.setDataPosition(0);
        ParcelStream in = new ParcelStream(parcel);
        assertEquals(42, in.readInt(0, 1));
        assertEquals("watch", in.readString(null, 2));
        assertTrue(in.readBoolean(false, 3));
        assertArrayEquals(new byte[] {1, 2, 3}, in.readByteArray(null, 4));
        IconCompat icon = in.readVersionedParcelable(null, 5);
        // The icon is compared by its content URI, not by identity.
        assertEquals(Uri.parse("content://faces/1"), icon.getUri());
        assertEquals(7L, in.readLong(0L, 6));
        // Field 7 was never written, so every read of it gives the default.
        assertEquals(-1, in.readInt(-1, 7));
        assertNull(in.readString(null, 7));
        // recycle hands the Parcel back to its pool once the reads are done.
        parcel.recycle();
    }
}
