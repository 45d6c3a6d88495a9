package javabeans;

/**
 * Answer of the device registration for push (PUT device-list-androids).
 */
public class register_fcm {

    private String result;

    public String getResult() {
        return result;
    }
}
