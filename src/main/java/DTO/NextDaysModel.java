/*
 * Mutable holder of one forecast day: its date, maximum and minimum temperature in two scales, a
 * weather code and a day flag.
 */
package DTO;

public class NextDaysModel {

    private String date;
    /**
     * The plain pair and the F-suffixed pair are stored separately as strings; nothing here
     * converts one scale into the other.
     */
    private String maxTemp;
    private String minTemp;
    private String maxTempF;
    private String minTempF;
    /**
     * Together with the day flag, this code can select between the day and night icons that
     * WeatherCodeModel keeps per code.
     */
    private String weatherCode;
    /**
     * Stays false unless setDay(true) is called.
     */
    private boolean day;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getMaxTempF() {
        return maxTempF;
    }

    public void setMaxTempF(String maxTempF) {
        this.maxTempF = maxTempF;
    }

    public String getMinTempF() {
        return minTempF;
    }

    public void setMinTempF(String minTempF) {
        this.minTempF = minTempF;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public boolean isDay() {
        return day;
    }

    public void setDay(boolean day) {
        this.day = day;
    }
}
