// Test helper: an extractor output that keeps the seek map and the tracks with their format and
// samples.
package media.ps;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RecordingOutput implements ExtractorOutput {
    /**
     * Keyed by the id given to track(); a repeated id replaces the earlier Track, and insertion
     * order is kept for tests that compare key order.
     */
    public final Map<Integer, Track> tracks = new LinkedHashMap<>();
    public SeekMap seekMap;
    /**
     * Set by endTracks and never cleared.
     */
    public boolean tracksEnded;

    @Override
    public void seekMap(SeekMap seekMap) {
        this.seekMap = seekMap;
    }

    @Override
    public void endTracks() {
        tracksEnded = true;
    }

    @Override
    public TrackOutput track(int id, int type) {
        Track track = new Track(type);
        tracks.put(id, track);
        return track;
    }

    public static final class Track implements TrackOutput {
        public final int type;
        public Format format;
        public final List<Long> times = new ArrayList<>();
        public final List<byte[]> samples = new ArrayList<>();
        /**
         * Holds bytes from sampleData that no sampleMetadata call has claimed yet.
         */
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        Track(int type) {
            this.type = type;
        }

        @Override
        public void format(Format format) {
            this.format = format;
        }

        @Override
        public void sampleData(ParsableByteArray data, int length) {
            // Copies from the current read position and then skips, so the caller's array ends up
            // consumed.
            pending.write(data.getData(), data.getPosition(), length);
            data.skipBytes(length);
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset) {
            byte[] bytes = pending.toByteArray();
            // offset counts the bytes written after the sample, so the sample is the size bytes
            // that end there: with 10 pending, size 4 and offset 2, it takes bytes 4..7, drops
            // bytes 0..3 and keeps bytes 8..9 pending.
            int end = bytes.length - offset;
            times.add(timeUs);
            samples.add(Arrays.copyOfRange(bytes, end - size, end));
            pending.reset();
            pending.write(bytes, end, offset);
        }
    }
}
