/*
 * Write-only data holder for one content entry: priority, title, subtitle and cover are set
 * through setters, and no getter reads them back.
 */
package unnamed;

public class ContentInfo {
    private int priority;
    private String title;
    private String subtitle;
    private String cover;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
