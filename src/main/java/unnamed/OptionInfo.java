/*
 * Write-only data holder pairing an integer code with a label.
 */
package unnamed;

public class OptionInfo {
    private int code;
    private String label;

    public void setCode(int code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
