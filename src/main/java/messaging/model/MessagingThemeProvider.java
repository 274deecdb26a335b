package messaging.model;

import jwt.JwtUtils;

public final class MessagingThemeProvider extends JwtUtils {

    /**
     * A single shared instance; the class declares nothing beyond JwtUtils.
     */
    public static final MessagingThemeProvider DEFAULT = new MessagingThemeProvider();
}
