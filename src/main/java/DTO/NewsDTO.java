/*
 * Mutable holder of a news item's title and description strings, stored unchanged as set.
 */
package DTO;

public class NewsDTO {

    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
