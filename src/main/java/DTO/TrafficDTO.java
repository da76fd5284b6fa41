/*
 * Mutable holder of a single traffic description string, stored as set.
 */
package DTO;

public class TrafficDTO {

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
