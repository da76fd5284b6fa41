/*
 * Immutable holder of one city name; toString returns the bare name, so string conversion shows
 * just the city.
 */
package DTO;

public class CityListModel {
    private String name;

    public CityListModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
