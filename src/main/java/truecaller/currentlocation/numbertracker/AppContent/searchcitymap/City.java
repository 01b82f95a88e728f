/*
 * Holds one city entry, a display name and a code, as read from a country's asset file. It is
 * Serializable, and its fields are set only through the two-argument constructor because there are
 * no setters.
 */
package truecaller.currentlocation.numbertracker.AppContent.searchcitymap;

import java.io.Serializable;

public class City implements Serializable {
    private String cityName;
    private String code;

    public City() {
    }

    public City(String cityName, String code) {
        this.cityName = cityName;
        this.code = code;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCode() {
        return code;
    }

    // Override toString() to display city details
    @Override
    public String toString() {
        return "City{" +
                "cityName='" + cityName + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
