/*
 * Feeds SectionPayloadReader with PSI sections that are split across packets or share a packet,
 * using a start flag and a pointer field, and records what the wrapped reader receives. The test
 * checks that a split section is joined, a section with a bad CRC is dropped and the track id
 * generator is passed on once.
 */
package media.ps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.util.Util;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class SectionPayloadReaderTest {

    private static byte[] section(int... payload) {
        // Writes 3 header bytes (table id 0x42, syntax flag in 0xB0, then the length), the payload
        // and a 4-byte CRC; the length counts payload plus CRC, so 5 payload bytes give 12 bytes
        // with length 9.
        byte[] s = new byte[payload.length + 7];
        s[0] = 0x42;
        s[1] = (byte) 0xB0;
        s[2] = (byte) (payload.length + 4);
        for (int i = 0; i < payload.length; i++) {
            s[3 + i] = (byte) payload[i];
        }
        // The MPEG-2 CRC-32 with initial value -1, taken over every byte before the CRC field.
        int crc = Util.crc32(s, 0, s.length - 4, -1);
        for (int i = 0; i < 4; i++) {
            s[s.length - 4 + i] = (byte) (crc >> (24 - 8 * i));
        }
        return s;
    }

    private static ParsableByteArray packet(int pointer, byte[]... parts) {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        // The pointer field: how many bytes finish the previous section before the next one
        // starts.
        p.write(pointer);
        for (byte[] part : parts) {
            p.writeBytes(part);
        }
        return new ParsableByteArray(p.toByteArray());
    }

    @Test
    public void joinsSectionsAndDropsBadCrc() {
        List<byte[]> sections = new ArrayList<>();
        List<TsPayloadReader.TrackIdGenerator> trackIds = new ArrayList<>();
        SectionPayloadReader reader = new SectionPayloadReader(new PayloadReader() {
            @Override
            public void createTracks(TimestampAdjuster adjuster, ExtractorOutput output,
                    TsPayloadReader.TrackIdGenerator idGenerator) {
                trackIds.add(idGenerator);
            }

            @Override
            public void consume(ParsableByteArray data) {
                byte[] section = new byte[data.bytesLeft()];
                data.readBytes(section, 0, section.length);
                sections.add(section);
            }
        });
        TsPayloadReader.TrackIdGenerator idGenerator = new TsPayloadReader.TrackIdGenerator(1, 1);
        reader.init(new TimestampAdjuster(0), new RecordingOutput(), idGenerator);
        byte[] good = section(1, 2, 3, 4, 5);
        byte[] bad = good.clone();
        // One flipped payload bit makes the CRC check fail.
        bad[4] ^= 1;

        // Flag 1 marks a packet that begins with a pointer field; only 5 of the 12 bytes arrive
        // here, so no section is complete yet.
        reader.consume(packet(0, Arrays.copyOf(good, 5)), 1);
        // The pointer field marks where the bad section starts, after the rest of the first one.
        reader.consume(packet(7, Arrays.copyOfRange(good, 5, 12), bad), 1);
        reader.consume(new ParsableByteArray(good), 0);
        // Pointer 2 skips two leftover bytes; the 0xFF bytes after the section are stuffing.
        reader.consume(packet(2, new byte[2], good, new byte[] {(byte) 0xFF, (byte) 0xFF}), 1);

        assertEquals(Arrays.asList(idGenerator), trackIds);
        assertEquals(2, sections.size());
        // Delivered sections come without their 4 CRC bytes.
        assertArrayEquals(new byte[] {0x42, (byte) 0xB0, 9, 1, 2, 3, 4, 5}, sections.get(0));
        assertArrayEquals(sections.get(0), sections.get(1));
    }
}
