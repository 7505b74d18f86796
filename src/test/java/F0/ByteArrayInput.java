// Test helper: an extractor input (F0.m_2) over a byte array; setPosition does what opening the
// source again at a seek position does.
package F0;

import java.io.EOFException;

public final class ByteArrayInput implements m_2 {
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
    public long a() {
        return lengthKnown ? data.length : -1;
    }

    @Override
    public boolean c(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws EOFException {
        if (allowEndOfInput && peekPosition == data.length) {
            return false;
        }
        o(target, offset, length);
        return true;
    }

    @Override
    public void e() {
        peekPosition = position;
    }

    @Override
    public long g() {
        return peekPosition;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void h(int length) throws EOFException {
        check(peekPosition + length);
        peekPosition += length;
    }

    @Override
    public void k(int length) throws EOFException {
        check(position + length);
        position += length;
        peekPosition = Math.max(peekPosition, position);
    }

    @Override
    public void o(byte[] target, int offset, int length) throws EOFException {
        check(peekPosition + length);
        System.arraycopy(data, peekPosition, target, offset, length);
        peekPosition += length;
    }

    @Override
    public void readFully(byte[] target, int offset, int length) throws EOFException {
        check(position + length);
        System.arraycopy(data, position, target, offset, length);
        k(length);
    }

    private void check(int end) throws EOFException {
        if (end > data.length) {
            throw new EOFException();
        }
    }
}
