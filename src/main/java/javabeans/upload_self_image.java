package javabeans;

/**
 * Answer of the profile picture upload (POST customers/profile): result "success" or not.
 */
public class upload_self_image {

    private String result;

    public String getResult() {
        return result;
    }
}
