/*
 * Holds only the status string of the delete reply, null when absent.
 */
package javabeans;

/**
 * Answer of reservation-visitor/delete.
 */
public class reservation_delete {

    private String status;

    public String getStatus() {
        return status;
    }
}
