// Test helper: an extractor output (F0.n_2) that keeps the seek map and the tracks with their
// format and samples.
package F0;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import y0.s0_2;

public final class RecordingOutput implements n_2 {
    public final Map<Integer, Track> tracks = new LinkedHashMap<>();
    public B_2 seekMap;
    public boolean tracksEnded;

    @Override
    public void o(B_2 seekMap) {
        this.seekMap = seekMap;
    }

    @Override
    public void p() {
        tracksEnded = true;
    }

    @Override
    public E_2 t(int id, int type) {
        Track track = new Track(type);
        tracks.put(id, track);
        return track;
    }

    public static final class Track implements E_2 {
        public final int type;
        public s0_2 format;
        public final List<Long> times = new ArrayList<>();
        public final List<byte[]> samples = new ArrayList<>();
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        Track(int type) {
            this.type = type;
        }

        @Override
        public void c(s0_2 format) {
            this.format = format;
        }

        @Override
        public void d(s1.J_2 data, int length) {
            pending.write(data.e(), data.f(), length);
            data.V(length);
        }

        @Override
        public void e(long timeUs, int flags, int size, int offset) {
            byte[] bytes = pending.toByteArray();
            int end = bytes.length - offset;
            times.add(timeUs);
            samples.add(Arrays.copyOfRange(bytes, end - size, end));
            pending.reset();
            pending.write(bytes, end, offset);
        }
    }
}
