// Test helper: an extractor input over a byte array; setPosition does what opening the source again
// at a seek position does.
package media.ps;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.EOFException;

/**
 * Two cursors over one array: position for reads and skips, and peekPosition for peeks, which
 * never falls behind position.
 */
public final class ByteArrayInput implements ExtractorInput {
    private final byte[] data;
    private final boolean lengthKnown;
    private int position;
    private int peekPosition;

    public ByteArrayInput(byte[] data, boolean lengthKnown) {
        this.data = data;
        this.lengthKnown = lengthKnown;
    }

    public void setPosition(long position) {
        this.position = (int) position;
        peekPosition = this.position;
    }

    @Override
    public long getLength() {
        // -1 is ExoPlayer's C.LENGTH_UNSET, so extractors treat the input as being of unknown
        // size.
        return lengthKnown ? data.length : -1;
    }

    @Override
    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws EOFException {
        // Returns false only when the peek starts exactly at the end; a peek that starts inside
        // the data but runs past it still throws EOFException.
        if (allowEndOfInput && peekPosition == data.length) {
            return false;
        }
        peekFully(target, offset, length);
        return true;
    }

    @Override
    public void resetPeekPosition() {
        peekPosition = position;
    }

    @Override
    public long getPeekPosition() {
        return peekPosition;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void advancePeekPosition(int length) throws EOFException {
        check(peekPosition + length);
        peekPosition += length;
    }

    @Override
    public void skipFully(int length) throws EOFException {
        check(position + length);
        position += length;
        // Peeked bytes past the skip stay peeked: with position 0 and peek 10, a skip of 4 leaves
        // peek at 10, while a skip of 12 pulls it to 12.
        peekPosition = Math.max(peekPosition, position);
    }

    @Override
    public void peekFully(byte[] target, int offset, int length) throws EOFException {
        check(peekPosition + length);
        System.arraycopy(data, peekPosition, target, offset, length);
        peekPosition += length;
    }

    @Override
    public void readFully(byte[] target, int offset, int length) throws EOFException {
        check(position + length);
        System.arraycopy(data, position, target, offset, length);
        // The bounds were checked above, so this call only moves the cursors.
        skipFully(length);
    }

    /**
     * Throws before any copy or cursor move, so a failed call leaves both cursors unchanged.
     */
    private void check(int end) throws EOFException {
        if (end > data.length) {
            throw new EOFException();
        }
    }
}
