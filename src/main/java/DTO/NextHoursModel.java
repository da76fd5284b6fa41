/*
 * Mutable holder of one forecast slot: its time, temperature in two scales, weather code and a day
 * flag, all strings except the flag.
 */
package DTO;

public class NextHoursModel {

    private String time;
    private String temp;
    private String tempF;
    private String weatherCode;
    /**
     * Stays false until setDay(true); with weatherCode it can pick between WeatherCodeModel's day
     * and night icons.
     */
    private boolean day;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getTempF() {
        return tempF;
    }

    public void setTempF(String tempF) {
        this.tempF = tempF;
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
