/*
 * Holds a result, a message and a nested errors holder; no behavior.
 */
package javabeans;

import java.util.List;

public class openDoorBean {

    public String result;
    public String message;
    public ErrorsBean errors;

    public static class ErrorsBean {

        private List<String> device_id;


    }
}
