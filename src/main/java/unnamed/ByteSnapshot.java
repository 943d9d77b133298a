/*
 * Immutable byte value: the input is copied on creation and again on every read, so callers cannot
 * change the stored bytes through an array they hold. Equality and hash follow the content, and
 * toString shows it as hex.
 */
package unnamed;

import java.util.Arrays;

public final class ByteSnapshot
{
    private final byte[] bytes;

    private ByteSnapshot(byte[] data, int offset, int length)
    {
        this.bytes = new byte[length];
        System.arraycopy(data, 0, this.bytes, 0, length);
    }

    public static ByteSnapshot copyOf(byte[] data){
        if(data == null){
            throw new NullPointerException("data must be non-null");
        }else{
            int len = data.length;
            return new ByteSnapshot(data, 0, len);
    }}

    public final int size(){
        return this.bytes.length;
    }

    /**
     * Returns a fresh copy each call, so changes to the result do not affect this snapshot.
     */
    public final byte[] toByteArray(){
        byte[] bytes = this.bytes;
        int length = bytes.length;
        byte[] arr = new byte[length];
        System.arraycopy(bytes, 0, arr, 0, length);
        return arr;
    }

    @Override
    public final boolean equals(Object other){
        // Also false for null.
        if(!(other instanceof ByteSnapshot)) return false;
            return Arrays.equals(((ByteSnapshot)other).bytes, this.bytes);
    }

    @Override
    public final int hashCode(){
        return Arrays.hashCode(this.bytes);
    }

    @Override
    public final String toString(){
        return "Bytes(" + HexFormatter.encode(this.bytes) + ")";
    }

}
