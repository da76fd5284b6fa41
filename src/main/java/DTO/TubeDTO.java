/*
 * Mutable holder of one line's name, status and reason strings, stored unchanged as set.
 */
package DTO;

public class TubeDTO {

    private String name;
    private String status;
    /**
     * Stays null if setReason is never called.
     */
    private String reason;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
