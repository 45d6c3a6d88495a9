package javabeans;

/**
 * Answer of the profile picture delete (DELETE customers/profile): result "success" or not.
 */
public class deletePersonImage {

    private String result;

    public String getResult() {
        return result;
    }
}
