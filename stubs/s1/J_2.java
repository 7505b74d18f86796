// Stand-in for the media framework's byte reader (obfuscated s1.J_2): a byte array with a read
// position and a limit; reads big-endian unsigned values.
package s1;

import java.util.Arrays;

public final class J_2 {
    private byte[] data;
    private int position;
    private int limit;

    public J_2(int limit) {
        this(new byte[limit]);
    }

    public J_2(byte[] data) {
        this.data = data;
        limit = data.length;
    }

    /** Bytes left between the position and the limit. */
    public int a() {
        return limit - position;
    }

    /** Capacity of the array. */
    public int b() {
        return data.length;
    }

    /** Ensures the capacity, keeping the data. */
    public void c(int capacity) {
        if (capacity > data.length) {
            data = Arrays.copyOf(data, capacity);
        }
    }

    public byte[] e() {
        return data;
    }

    public int f() {
        return position;
    }

    /** Reads length bytes into buffer at offset. */
    public void l(byte[] buffer, int offset, int length) {
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }

    public int q() {
        return (H() << 24) | (H() << 16) | (H() << 8) | H();
    }

    public int H() {
        return data[position++] & 0xFF;
    }

    public int N() {
        return (H() << 8) | H();
    }

    /** Resets to position 0 with the given limit, growing the array if it is smaller. */
    public void Q(int limit) {
        if (limit > data.length) {
            data = new byte[limit];
        }
        position = 0;
        this.limit = limit;
    }

    public void T(int limit) {
        a_2.a(limit >= 0 && limit <= data.length);
        this.limit = limit;
    }

    public void U(int position) {
        a_2.a(position >= 0 && position <= limit);
        this.position = position;
    }

    public void V(int bytes) {
        U(position + bytes);
    }
}
