// Stand-in for the banner ad SDK's ad request (name as the app calls it), built by o1.a.
package _7d03770c;

public class o1 {
    public static class a {
        public o1 a() {
            return new o1();
        }
    }
}
