/*
 * Read-only record of an uploaded user document: its title, its file reference and its creation
 * time, all as strings.
 */
package app.model;

public class UserDocument {

    private String title;
    private String file;
    private String createdAt;

    public UserDocument(String title, String file, String createdAt) {
        this.title = title;
        this.file = file;
        this.createdAt = createdAt;
    }

    public String getTitle() { return title; }
    public String getFile() { return file; }
    public String getCreatedAt() { return createdAt; }
}
