// Stand-in for the QQ sign-in SDK: see SignInStandIn.
package shared;

public class QqLogin extends SignInStandIn {
    private static final QqLogin instance = new QqLogin();

    private QqLogin() {
        super("QQ");
    }

    public static QqLogin getInstance() {
        return instance;
    }
}
