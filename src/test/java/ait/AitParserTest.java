/*
 * Builds a section byte by byte from two applications and decodes it with AitParser. It checks the
 * one descriptor that comes back and that a Parcel round trip keeps its text form.
 */
package ait;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AitParserTest {

    /**
     * ByteArrayOutputStream.write keeps only the low 8 bits of each int, so values such as 0xF0 go
     * in as one byte.
     */
    private static void write(ByteArrayOutputStream out, int... bytes) {
        for (int b : bytes) {
            out.write(b);
        }
    }

    /** Application with a transport protocol descriptor (HTTP URL base) and maybe a location. */
    private static byte[] application(int controlCode, String base, String extension) {
        ByteArrayOutputStream d = new ByteArrayOutputStream();
        write(d, 2, 5 + base.length(), 0, 3, 1, base.length());
        d.writeBytes(base.getBytes());
        write(d, 0);
        if (extension != null) {
            write(d, 21, extension.length());
            d.writeBytes(extension.getBytes());
        }
        ByteArrayOutputStream app = new ByteArrayOutputStream();
        write(app, 0, 0, 0, 1, 0, 1, controlCode, 0xF0, d.size());
        app.writeBytes(d.toByteArray());
        return app.toByteArray();
    }

    @Test
    public void decodesApplicationsAndParcelsThem() {
        byte[] first = application(1, "http://a/", "index.html");
        byte[] second = application(2, "http://b/", null);
        // The second application has no extension and takes 9 + 16 = 25 bytes, so the loop is 37 +
        // 25 = 62 bytes.
        int loopLength = first.length + second.length;
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        // Section length covers the header from byte 3, the common descriptors (1 byte), the
        // application loop and the CRC.
        write(s, 116, 0xB0, 14 + loopLength, 0, 0x10, 0xC1, 0, 0, 0xF0, 1, 0x7F, 0xF0, loopLength);
        s.writeBytes(first);
        s.writeBytes(second);
        // These four bytes fill the CRC field that the section length counts.
        write(s, 0, 0, 0, 0);
        MetadataInputBuffer input = new MetadataInputBuffer();
        input.data = ByteBuffer.wrap(s.toByteArray());

        Metadata metadata = new AitParser().decode(input);

        // Of the two applications, only the one with control code 1 comes back, and its url joins
        // the base and the extension.
        assertEquals(1, metadata.length());
        AitDescriptor descriptor = (AitDescriptor) metadata.get(0);
        assertEquals(1, descriptor.controlCode);
        assertEquals("http://a/index.html", descriptor.url);
        Parcel parcel = Parcel.obtain();
        descriptor.writeToParcel(parcel, 0);
        // Rewinds the parcel so that createFromParcel reads from the first byte written.
        parcel.setDataPosition(0);
        AitDescriptor copy = AitDescriptor.CREATOR.createFromParcel(parcel);
        assertEquals(descriptor.toString(), copy.toString());
    }
}
