// Stand-in for ExoPlayer's track format (Format): the fields the project reads, each filled by its
// builder setter.
package com.google.android.exoplayer2;

import java.util.List;

/**
 * Copies six builder fields at build(); unset ones stay null or 0, whereas ExoPlayer's builder
 * defaults accessibilityChannel to NO_VALUE and turns null initializationData into an empty list.
 */
public final class Format {
    public final String id;
    public final String language;
    public final int selectionFlags;
    public final String sampleMimeType;
    public final List<byte[]> initializationData;
    public final int accessibilityChannel;

    private Format(Builder builder) {
        id = builder.id;
        language = builder.language;
        selectionFlags = builder.selectionFlags;
        sampleMimeType = builder.sampleMimeType;
        initializationData = builder.initializationData;
        accessibilityChannel = builder.accessibilityChannel;
    }

    public static final class Builder {
        private String id;
        private String language;
        private int selectionFlags;
        private String sampleMimeType;
        private List<byte[]> initializationData;
        private int accessibilityChannel;

        public Format build() {
            return new Format(this);
        }

        public Builder setAccessibilityChannel(int accessibilityChannel) {
            this.accessibilityChannel = accessibilityChannel;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setInitializationData(List<byte[]> initializationData) {
            this.initializationData = initializationData;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setSampleMimeType(String sampleMimeType) {
            this.sampleMimeType = sampleMimeType;
            return this;
        }

        public Builder setSelectionFlags(int selectionFlags) {
            this.selectionFlags = selectionFlags;
            return this;
        }
    }
}
