/*
 * Runs PsExtractor over a hand-built MPEG program stream and checks what reaches RecordingOutput:
 * tracks keyed by stream id, sample times and bytes, the seek map and duration, sniffing, and
 * timestamps after a seek. pack, ts and pes write the headers bit by bit, stream() joins them, and
 * read() drives the extractor as a player would.
 */
package media.ps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.PositionHolder;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PsExtractorTest {

    /** Pack header with a 90 kHz SCR and its marker bits, then stuffing bytes. */
    private static byte[] pack(long scr, int... stuffing) {
        byte[] h = new byte[14 + stuffing.length];
        h[2] = 1;
        h[3] = (byte) 0xBA;
        // 0x44 holds the 01 prefix and a marker bit; SCR bits 32..30 go to bits 5..3 and bits
        // 29..28 to bits 1..0, so an SCR of 9000 leaves 0x44.
        h[4] = (byte) (0x44 | (scr >> 27) & 0x38 | (scr >> 28) & 3);
        h[5] = (byte) (scr >> 20);
        h[6] = (byte) (4 | (scr >> 12) & 0xF8 | (scr >> 13) & 3);
        h[7] = (byte) (scr >> 5);
        // Byte 8 holds SCR bits 4..0 and a marker; with byte 9 set to 1, the 9-bit SCR extension
        // is 0 and its marker is set.
        h[8] = (byte) (4 | (scr << 3) & 0xF8);
        h[9] = 1;
        h[12] = 3;
        h[13] = (byte) (0xF8 | stuffing.length);
        for (int i = 0; i < stuffing.length; i++) {
            h[14 + i] = (byte) stuffing[i];
        }
        return h;
    }

    /** 5-byte PES timestamp with its 4-bit prefix and marker bits. */
    private static byte[] ts(int prefix, long t) {
        // Splits the 33-bit time 3/15/15 with a marker after each part; prefix 2 marks a lone PTS,
        // 3 a PTS followed by a DTS, and 1 the DTS.
        return new byte[] {(byte) (prefix << 4 | (t >> 29) & 0x0E | 1), (byte) (t >> 22),
                (byte) ((t >> 14) & 0xFE | 1), (byte) (t >> 7), (byte) (t << 1 | 1)};
    }

    private static byte[] pes(int streamId, int ptsDtsFlags, byte[] header, int... payload) {
        // The PES length counts the bytes after it: the 3 header bytes, the timestamps and the
        // payload, e.g. 3 + 10 + 3 = 16 for the video packet.
        int length = 3 + header.length + payload.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {0, 0, 1, (byte) streamId, (byte) (length >> 8), (byte) length,
                (byte) 0x80, (byte) ptsDtsFlags, (byte) header.length});
        out.writeBytes(header);
        for (int b : payload) {
            out.write(b);
        }
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    /**
     * Pack (SCR 9000, stuffing that ends the stream if read as data), system header, video PES
     * (PTS 12600, DTS 9000), padding stream holding a fake audio PES, audio PES (PTS 9000), pack
     * (SCR 99000), audio PES (PTS 18000), end code.
     */
    private static byte[] stream() {
        byte[] video = concat(ts(3, 12600), ts(1, 9000));
        return concat(pack(9000, 0xFF, 0, 0, 1, 0xB9),
                new byte[] {0, 0, 1, (byte) 0xBB, 0, 6, 0, 0, 1, (byte) 0xB9, 0, 0},
                pes(0xE0, 0xC0, video, 1, 2, 3),
                new byte[] {0, 0, 1, (byte) 0xBE, 0, 9, 0, 0, 1, (byte) 0xC1, 0, 3, (byte) 0x80, 0, 0},
                pes(0xC0, 0x80, ts(2, 9000), 4, 5),
                pack(99000),
                pes(0xC0, 0x80, ts(2, 18000), 6),
                new byte[] {0, 0, 1, (byte) 0xB9});
    }

    private static void read(Extractor extractor, ByteArrayInput input) throws IOException {
        PositionHolder position = new PositionHolder();
        int result;
        // -1 is end of input, and 1 is a seek request that leaves the byte offset in the holder; 0
        // means continue.
        while ((result = extractor.read(input, position)) != -1) {
            if (result == 1) {
                input.setPosition(position.position);
            }
        }
    }

    @Test
    public void readsTracksSamplesDurationAndSeeks() throws IOException {
        byte[] data = stream();
        Extractor extractor = PsExtractor.FACTORY.createExtractors()[0];
        assertTrue(extractor.sniff(new ByteArrayInput(data, true)));
        RecordingOutput output = new RecordingOutput();
        extractor.init(output);
        ByteArrayInput input = new ByteArrayInput(data, true);
        read(extractor, input);

        // Only E0 and C0 appear, in creation order; the fake C1 PES inside the padding packet
        // makes no track.
        assertEquals(Arrays.asList(0xE0, 0xC0), Arrays.asList(output.tracks.keySet().toArray()));
        RecordingOutput.Track video = output.tracks.get(0xE0);
        RecordingOutput.Track audio = output.tracks.get(0xC0);
        assertEquals("224", video.format.id);
        assertEquals(2, video.type);
        // Times count from the first timestamp, 9000: 3600 ticks at 90 kHz = 40 ms.
        assertEquals(Arrays.asList(40_000L), video.times);
        assertArrayEquals(new byte[] {1, 2, 3}, video.samples.get(0));
        // (18000 - 9000) ticks at 90 kHz = 100 ms.
        assertEquals(Arrays.asList(0L, 100_000L), audio.times);
        assertArrayEquals(new byte[] {6}, audio.samples.get(1));
        assertTrue(output.seekMap.isSeekable());
        // The duration is the SCR span: (99000 - 9000) ticks at 90 kHz = 1 s.
        assertEquals(1_000_000L, output.seekMap.getDurationUs());

        extractor.seek(0, 500_000);
        PositionHolder position = new PositionHolder();
        assertEquals(1, extractor.read(input, position));
        // With a known length, 0.5 s into a 1 s stream maps to the middle byte.
        assertEquals(data.length / 2, position.position);
    }

    @Test
    public void sniffChecksMarkerBitsAfterStuffing() throws IOException {
        byte[] data = stream();
        PsExtractor extractor = new PsExtractor();
        assertTrue(extractor.sniff(new ByteArrayInput(data, false)));
        data[6] &= ~4;
        assertFalse(extractor.sniff(new ByteArrayInput(data, false)));
    }

    @Test
    public void seekResetsTimestamps() throws IOException {
        PsExtractor extractor = new PsExtractor();
        RecordingOutput output = new RecordingOutput();
        extractor.init(output);
        // The seek time offsets the timeline: 500_000 + 40_000 µs here, then 250_000 + 40_000 µs
        // after the second seek.
        extractor.seek(0, 500_000);
        read(extractor, new ByteArrayInput(stream(), false));
        extractor.seek(0, 250_000);
        read(extractor, new ByteArrayInput(stream(), false));

        // An unknown length gives no seekable map.
        assertFalse(output.seekMap.isSeekable());
        // After each seek the first video packet's DTS starts the timeline again.
        assertEquals(Arrays.asList(540_000L, 290_000L), output.tracks.get(0xE0).times);
    }
}
