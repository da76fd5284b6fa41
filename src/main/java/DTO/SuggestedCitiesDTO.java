/*
 * Mutable holder of one suggested place: a label plus latitude and longitude kept as strings.
 */
package DTO;

public class SuggestedCitiesDTO {

    private String label;
    /**
     * Coordinates stay strings, matching ServerUtilty.getTrafficStatus, which also takes its
     * coordinates as strings.
     */
    private String latitude;
    private String longitude;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
