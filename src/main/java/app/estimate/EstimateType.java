/*
 * Three estimate kinds, each tied to a fixed integer code, with a lookup from a code back to its
 * constant.
 */
package app.estimate;

public enum EstimateType {
	Original_Estimate(1),
	Changed_Estimate(2),
	Bill_Details(3);
	
	private final int value;

	EstimateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
 
    /**
     * Linear scan over the constants. For example, 2 gives Changed_Estimate, while 0 or 4 throws
     * IllegalArgumentException.
     */
    public static EstimateType getByValue(int value) {
        for (EstimateType at : EstimateType.values()) {
            if (at.getValue()==value) {
                return at;
            }
        }
        throw new IllegalArgumentException("No enum constant with value: " + value);
    }
}
