// Stand-in for the 微博 sign-in SDK: see SignInStandIn.
package shared;

public class WeiboLogin extends SignInStandIn {
    private static final WeiboLogin instance = new WeiboLogin();

    private WeiboLogin() {
        super("微博");
    }

    public static WeiboLogin getInstance() {
        return instance;
    }
}
