// Stand-in for ExoPlayer's Metadata: the list of entries a decoder found, and the entry interface.
package com.google.android.exoplayer2.metadata;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class Metadata {
    private final List<Entry> entries;

    public Metadata(List<? extends Entry> entries) {
        this.entries = new ArrayList<>(entries);
    }

    public Entry get(int index) {
        return entries.get(index);
    }

    public int length() {
        return entries.size();
    }

    /** A metadata entry. */
    public interface Entry extends Parcelable {
    }
}
