// Stand-in for the 微信 sign-in SDK: see SignInStandIn.
package shared;

public class WeChatLogin extends SignInStandIn {
    private static final WeChatLogin instance = new WeChatLogin();

    private WeChatLogin() {
        super("微信");
    }

    public static WeChatLogin getInstance() {
        return instance;
    }
}
