/**
 * Reads big-endian values out of a byte array, in the order DataOutputStream writes them.
 */
public final class ByteReader {
    public static final int readInt(byte[] data, int pos) {
        return (data[pos] & 0xFF) << 24 | (data[pos + 1] & 0xFF) << 16 | (data[pos + 2] & 0xFF) << 8
                | (data[pos + 3] & 0xFF);
    }

    public static final byte readByte(byte[] data, int pos) {
        return data[pos];
    }
}
