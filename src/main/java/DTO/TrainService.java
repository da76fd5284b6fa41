/*
 * One departure, holding the std and etd strings that StationBoardRequest copies from a service
 * element.
 */
package DTO;

public class TrainService {

    private String std;
    private String etd;

    public String getStd() {
        return std;
    }

    public void setStd(String std) {
        this.std = std;
    }

    public String getEtd() {
        return etd;
    }

    public void setEtd(String etd) {
        this.etd = etd;
    }
}
