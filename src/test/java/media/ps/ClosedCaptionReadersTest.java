/*
 * Checks that ClosedCaptionReaders makes a caption track from the given format and writes the
 * cc_data of an SEI message as one sample at the given time. It also checks that a MIME type other
 * than a caption type is refused when tracks are created.
 */
package media.ps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.ParsableByteArray;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class ClosedCaptionReadersTest {

    /**
     * Builds one format with language en and accessibility channel 1; only the MIME type changes
     * between tests.
     */
    private static List<Format> formats(String mimeType) {
        return Arrays.asList(new Format.Builder().setSampleMimeType(mimeType).setLanguage("en")
                .setAccessibilityChannel(1).build());
    }

    @Test
    public void writesCaptionDataFromSei() {
        ClosedCaptionReaders readers = new ClosedCaptionReaders(formats("application/cea-608"));
        RecordingOutput output = new RecordingOutput();
        // The generator yields id 3, which both keys the recorded track and becomes the format id.
        readers.createTracks(output, new TsPayloadReader.TrackIdGenerator(3, 1));
        // SEI message: registered user data (type 4), ATSC "GA94" cc_data with 2 triplets.
        readers.consume(1000, new ParsableByteArray(new byte[] {4, 17, (byte) 0xB5, 0, 0x31, 'G', 'A', '9', '4',
                3, 0x42, (byte) 0xFF, (byte) 0xFC, 0x14, 0x20, (byte) 0xFC, 0x14, 0x2C, (byte) 0xFF,
                (byte) 0x80}));

        RecordingOutput.Track track = output.tracks.get(3);
        // 3 is C.TRACK_TYPE_TEXT.
        assertEquals(3, track.type);
        assertEquals("3", track.format.id);
        assertEquals("application/cea-608", track.format.sampleMimeType);
        assertEquals("en", track.format.language);
        assertEquals(1, track.format.accessibilityChannel);
        assertEquals(Arrays.asList(1000L), track.times);
        // The sample holds just the two triplets, without the header bytes before them or the
        // trailing bytes after them.
        assertArrayEquals(new byte[] {(byte) 0xFC, 0x14, 0x20, (byte) 0xFC, 0x14, 0x2C},
                track.samples.get(0));
    }

    @Test
    public void rejectsOtherMimeType() {
        ClosedCaptionReaders readers = new ClosedCaptionReaders(formats("text/vtt"));
        assertThrows(IllegalArgumentException.class,
                () -> readers.createTracks(new RecordingOutput(),
                        new TsPayloadReader.TrackIdGenerator(3, 1)));
    }
}
