/*
 * Collects parsed train services; the getter returns this live list, which StationBoardRequest
 * appends to.
 */
package DTO;

import java.util.ArrayList;
import java.util.List;

public class StationBoard {
    private List<TrainService> trainServices = new ArrayList<>();

    public List<TrainService> getTrainServices() {
        return trainServices;
    }
}
