// Stand-in for the B4A runtime (ByteConverter library): byte array helpers.
package anywheresoftware.b4a.agraham.byteconverter;

public class ByteConverter {
    public void ArrayCopy(Object src, int srcPos, Object dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }
}
