/*
 * Decodes a metadata buffer holding one application information table section into a list of
 * entries, each with a control code and a URL. decode checks the first byte against a fixed table
 * id and passes the whole buffer to parseDescriptors. parseDescriptors reads the section header,
 * skips the common descriptors, then loops over application records. In each record it scans the
 * descriptors for a URL base and a URL extension, and it keeps the application only when both were
 * found. The result is null when the table id differs or when no application yields both parts.
 */
package ait;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.metadata.SimpleMetadataDecoder;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.common.base.Charsets;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class AitParser extends SimpleMetadataDecoder {
    /**
     * Reads from bit 0, so the bit array must begin at the table id byte; the id is only skipped
     * here, not checked.
     */
    private static Metadata parseDescriptors(ParsableBitArray sectionData) {
        Metadata result = null;
        sectionData.skipBits(12); // table id and header flags
        int sectionLength = sectionData.readBits(12);
        // End of the application loop, leaving out the trailing 4 bytes
        int sectionEnd = sectionData.getBytePosition() + sectionLength - 4;
        // Skips 44 bits of fixed header fields to reach the 12-bit common descriptors length.
        sectionData.skipBits(44);
        int commonDescriptorsLength = sectionData.readBits(12);
        sectionData.skipBytes(commonDescriptorsLength);
        // The 16 bits ahead of the first record are skipped, and the record loop is bounded by
        // sectionEnd, which is taken from the section length.
        sectionData.skipBits(16);
        List<AitDescriptor> applications = new ArrayList<>();
        while (sectionData.getBytePosition() < sectionEnd) {
            String urlBase = null;
            String urlExtension = null;
            // Each record has 48 skipped bits, then an 8-bit control code, 4 skipped bits and a
            // 12-bit descriptors length.
            sectionData.skipBits(48);
            int controlCode = sectionData.readBits(8);
            sectionData.skipBits(4);
            int applicationDescriptorsLength = sectionData.readBits(12);
            // The limits are byte positions, while setPosition takes bits, hence the multiply by 8
            // further down.
            int descriptorsLimit = sectionData.getBytePosition() + applicationDescriptorsLength;
            while (sectionData.getBytePosition() < descriptorsLimit) {
                int descriptorTag = sectionData.readBits(8);
                int descriptorLength = sectionData.readBits(8);
                int descriptorLimit = sectionData.getBytePosition() + descriptorLength;
                if (descriptorTag == 2) {
                    // Descriptor carrying the URL base
                    int protocolId = sectionData.readBits(16);
                    sectionData.skipBits(8);
                    if (protocolId == 3) {
                        // A base with its extensions may repeat, and only the last base read is
                        // kept; extensions are length-prefixed and skipped.
                        while (sectionData.getBytePosition() < descriptorLimit) {
                            urlBase = sectionData.readBytesAsString(sectionData.readBits(8),
                                    Charsets.US_ASCII);
                            int extensionCount = sectionData.readBits(8);
                            for (int i = 0; i < extensionCount; i++) {
                                sectionData.skipBytes(sectionData.readBits(8));
                            }
                        }
                    }
                } else if (descriptorTag == 21) {
                    // Descriptor carrying the URL extension
                    urlExtension =
                            sectionData.readBytesAsString(descriptorLength, Charsets.US_ASCII);
                }
                // Jumping to the limit keeps the parser aligned even when a descriptor was skipped
                // or only partly read, for example a tag 2 with another protocol id.
                sectionData.setPosition(descriptorLimit * 8);
            }
            sectionData.setPosition(descriptorsLimit * 8);
            if (urlBase != null && urlExtension != null) {
                applications.add(new AitDescriptor(controlCode, urlBase + urlExtension));
            }
        }
        if (!applications.isEmpty()) {
            result = new Metadata(applications);
        }
        return result;
    }

    @Override
    protected Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
        // get() moves the buffer position, but the bit array wraps the backing array from index 0
        // up to limit, so parsing starts at the table id byte; this needs an array-backed buffer.
        return buffer.get() == 116
                ? parseDescriptors(new ParsableBitArray(buffer.array(), buffer.limit()))
                : null;
    }


}
