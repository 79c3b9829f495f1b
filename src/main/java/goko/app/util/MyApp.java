package goko.app.util;

/**
 * No analytics service is to be had, so screen names go to the log.
 */
public class MyApp {

    public void sendScreenName(String screenName) {
        new LogHelper().info("screen", screenName);
    }
}
