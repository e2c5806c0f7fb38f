/*
 * Requests the config object each time start is called and stores its two percentages in Session.
 * A missing key reads as 0, and a failure changes nothing because the default onError is empty.
 */
package shared;

import org.json.JSONObject;

/**
 * Fetches the app's configuration (the ad chances) at start.
 */
public class Bootstrap {
    private static final Bootstrap instance = new Bootstrap();

    public static Bootstrap getInstance() {
        return instance;
    }

    public void start() {
        ApiClient.getInstance().call("GET", "config", null, JSONObject::new, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject config) {
                Session.getInstance().setAdChances(config.optInt("adChancePercent"),
                        config.optInt("unifiedBannerChancePercent"));
            }
        });
    }
}
