// Stand-in for ZXing's QR ByteMatrix under a shrunk name (the app calls the shrunk name):
// only the members the app calls.
package nh;

/** A matrix of QR code modules: [a] rows of cells, [b] wide and [c] high. */
public final class b_2 {
    public final byte[][] a;
    public final int b;
    public final int c;

    public b_2(int width, int height) {
        a = new byte[height][width];
        b = width;
        c = height;
    }
}
