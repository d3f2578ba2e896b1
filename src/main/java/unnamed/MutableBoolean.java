package unnamed;

public class MutableBoolean {

    private boolean value;

    public MutableBoolean(boolean value) {
        Logger.logInfo("Bool.constructor();");
        this.value = value;
    }

    public boolean booleanValue() {
        Logger.logInfo("Bool.booleanValue();");
        return this.value;
    }

    public void setValue(boolean value) {
        Logger.logInfo("Bool.setValue(" + value + ");");
        this.value = value;
    }
}
