// Stand-in for the media framework's track format (obfuscated y0.s0_2): the fields the project
// reads, each filled by its builder setter.
package y0;

import java.util.List;

public final class s0_2 {
    /** Format id. */
    public final String b;
    /** Language. */
    public final String d;
    /** Selection flags. */
    public final int f;
    /** Sample mime type. */
    public final String n;
    /** Initialization data. */
    public final List p;
    /** Accessibility channel. */
    public final int F;

    private s0_2(b_2 builder) {
        b = builder.id;
        d = builder.language;
        f = builder.selectionFlags;
        n = builder.sampleMimeType;
        p = builder.initializationData;
        F = builder.accessibilityChannel;
    }

    public static final class b_2 {
        private String id;
        private String language;
        private int selectionFlags;
        private String sampleMimeType;
        private List initializationData;
        private int accessibilityChannel;

        public s0_2 G() {
            return new s0_2(this);
        }

        public b_2 H(int accessibilityChannel) {
            this.accessibilityChannel = accessibilityChannel;
            return this;
        }

        public b_2 U(String id) {
            this.id = id;
            return this;
        }

        public b_2 V(List initializationData) {
            this.initializationData = initializationData;
            return this;
        }

        public b_2 X(String language) {
            this.language = language;
            return this;
        }

        public b_2 g0(String sampleMimeType) {
            this.sampleMimeType = sampleMimeType;
            return this;
        }

        public b_2 i0(int selectionFlags) {
            this.selectionFlags = selectionFlags;
            return this;
        }
    }
}
