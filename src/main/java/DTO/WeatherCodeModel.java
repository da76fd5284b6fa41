/*
 * Immutable link from a weather code string to two icon ints, one for day and one for night.
 */
package DTO;

public class WeatherCodeModel {
    private String weatherCode;
    /**
     * The ints are whatever ids the creator passed in; nothing here checks them.
     */
    private int dayWeatherIcon;
    private int nightWeatherIcon;

    public WeatherCodeModel(String weatherCode, int dayWeatherIcon, int nightWeatherIcon) {
        this.weatherCode = weatherCode;
        this.dayWeatherIcon = dayWeatherIcon;
        this.nightWeatherIcon = nightWeatherIcon;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public int getDayWeatherIcon() {
        return dayWeatherIcon;
    }

    public int getNightWeatherIcon() {
        return nightWeatherIcon;
    }
}
