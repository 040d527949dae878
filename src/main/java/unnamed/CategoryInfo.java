/*
 * Plain data holder for a category: a list of ListItem entries with a level, a name and a
 * description. Values go in through setters, and only the item list can be read back.
 */
package unnamed;

import java.util.List;

public class CategoryInfo {
    private List<ListItem> items;
    private int level;
    private String name;
    private String description;

    public List<ListItem> getItems() {
        return items;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List<ListItem> items) {
        this.items = items;

    }

    public void setDescription(String description) {
        this.description = description;
    }
}
