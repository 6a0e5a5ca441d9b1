package app.support;

/**
 * The registered user of this device.
 */
public class UserProfile {
    public String id;
}
