// Stand-in for the host modeling tool's SysML profile (the host tool is absent here).
package net.astah.sysml15.sysml.portsandflows;

public enum FlowDirection {
    IN(0, "in"),
    INOUT(1, "inout"),
    OUT(2, "out");

    private final int value;
    private final String literal;

    FlowDirection(int value, String literal) {
        this.value = value;
        this.literal = literal;
    }

    public int getValue() {
        return value;
    }

    public String getLiteral() {
        return literal;
    }

    public static FlowDirection get(int value) {
        for (FlowDirection direction : values()) {
            if (direction.value == value) {
                return direction;
            }
        }
        return null;
    }
}
