// Stand-in for the media framework's metadata (obfuscated S0.a_2): the list of entries a decoder
// found, and the entry interface b_2.
package S0;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import y0.F0_2;
import y0.s0_2;

public final class a_2 {
    private final List<b_2> entries;

    public a_2(List<? extends b_2> entries) {
        this.entries = new ArrayList<>(entries);
    }

    public b_2 d(int index) {
        return entries.get(index);
    }

    public int e() {
        return entries.size();
    }

    /** A metadata entry. */
    public interface b_2 extends Parcelable {
        /** The format of metadata this entry wraps, or null. */
        s0_2 k();

        /** Adds what this entry knows to the media metadata builder. */
        void l(F0_2.b_2 builder);

        /** The wrapped metadata bytes, or null. */
        byte[] m();
    }
}
