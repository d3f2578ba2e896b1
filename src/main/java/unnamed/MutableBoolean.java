/*
 * Wraps a boolean that can be changed in place, so code holding the same object sees each update;
 * every read and write is logged.
 */
package unnamed;

public class MutableBoolean {

    private boolean value;

    public MutableBoolean(boolean value) {
        Logger.logInfo("MutableBoolean.constructor();");
        this.value = value;
    }

    public boolean booleanValue() {
        Logger.logInfo("MutableBoolean.booleanValue();");
        return this.value;
    }

    public void setValue(boolean value) {
        Logger.logInfo("MutableBoolean.setValue(" + value + ");");
        this.value = value;
    }
}
