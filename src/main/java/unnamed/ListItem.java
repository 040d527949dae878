/*
 * Write-only data holder for one entry of a CategoryInfo list, carrying a rank, a label and a
 * count set through setters.
 */
package unnamed;

public class ListItem {
    private int rank;
    private String label;
    private int count;

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
