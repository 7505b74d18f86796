package ait;

import S0.a_2;
import S0.e_2;
import S0.h_2;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import s1.I_2;

import w1.d_2;

public final class AitParser extends h_2 {
    /**
     * Returns null, not an empty holder, when no application has both URL parts.
     */
    private static a_2 parseDescriptors(I_2 sectionData) {
        a_2 result = null;
        sectionData.r(12); // table id and header flags
        int sectionLength = sectionData.h(12);
        // End of the application loop, leaving out the trailing 4 bytes
        int sectionEnd = sectionData.d() + sectionLength - 4;
        sectionData.r(44);
        int commonDescriptorsLength = sectionData.h(12);
        sectionData.s(commonDescriptorsLength);
        sectionData.r(16);
        List<AitDescriptor> applications = new ArrayList<>();
        // Each pass reads one application entry until sectionEnd is reached.
        while (sectionData.d() < sectionEnd) {
            String urlBase = null;
            String urlExtension = null;
            sectionData.r(48);
            int controlCode = sectionData.h(8);
            sectionData.r(4);
            int applicationDescriptorsLength = sectionData.h(12);
            // Bound for this application's descriptors. Each descriptor carries its own length, so
            // tags other than 2 and 21 are passed over whole.
            int descriptorsLimit = sectionData.d() + applicationDescriptorsLength;
            while (sectionData.d() < descriptorsLimit) {
                int descriptorTag = sectionData.h(8);
                int descriptorLength = sectionData.h(8);
                int descriptorLimit = sectionData.d() + descriptorLength;
                if (descriptorTag == 2) {
                    // Descriptor carrying the URL base
                    int protocolId = sectionData.h(16);
                    sectionData.r(8);
                    if (protocolId == 3) {
                        while (sectionData.d() < descriptorLimit) {
                            // Only the last URL base read in this descriptor is kept.
                            urlBase = sectionData.l(sectionData.h(8), d_2.a);
                            int extensionCount = sectionData.h(8);
                            for (int i = 0; i < extensionCount; i++) {
                                sectionData.s(sectionData.h(8));
                            }
                        }
                    }
                } else if (descriptorTag == 21) {
                    // Descriptor carrying the URL extension
                    urlExtension = sectionData.l(descriptorLength, d_2.a);
                }
                sectionData.p(descriptorLimit * 8);
            }
            sectionData.p(descriptorsLimit * 8);
            // An application missing either URL part is dropped. The URL is the base followed
            // directly by the extension.
            if (urlBase != null && urlExtension != null) {
                applications.add(new AitDescriptor(controlCode, urlBase + urlExtension));
            }
        }
        if (!applications.isEmpty()) {
            result = new a_2(applications);
        }
        return result;
    }

    @Override
    protected a_2 b(e_2 inputBuffer, ByteBuffer buffer) {
        // When the byte at the buffer's position is not 116, nothing is parsed and null is
        // returned.
        return buffer.get() == 116
                ? parseDescriptors(new I_2(buffer.array(), buffer.limit()))
                : null;
    }


}
