// Stand-in for the banner ad SDK's ad listener (name as the app calls it): a(int) is "failed to
// load" with an error code, a() "closed"; the rest are the SDK's other events.
package _7d03770c;

public abstract class m1 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void i() {
    }
}
