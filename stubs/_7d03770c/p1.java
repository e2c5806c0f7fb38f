// Stand-in for the banner ad SDK's ad sizes (name as the app calls it); d is the banner size.
package _7d03770c;

public class p1 {
    public static final p1 d = new p1(320, 50);
    public final int width;
    public final int height;

    public p1(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
