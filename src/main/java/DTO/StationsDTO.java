/*
 * Mutable pair of a station's description and its crs code, as set by the caller.
 */
package DTO;

public class StationsDTO {

    private String description;
    /**
     * The same kind of code that StationBoardRequest sends as crs and filterCrs.
     */
    private String crs;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCrs() {
        return crs;
    }

    public void setCrs(String crs) {
        this.crs = crs;
    }
}
