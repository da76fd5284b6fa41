/*
 * Mutable holder of one event's title and its start and end date and time, each kept as the string
 * it was set to.
 */
package DTO;

public class EventsDTO {

    /**
     * Date and time are separate strings; nothing here parses them or checks their format when
     * they are set.
     */
    private String date;
    private String time;
    private String endDate;
    private String endTime;
    private String title;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
