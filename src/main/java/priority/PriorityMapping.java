package priority;

import scheduling.Priority;

import strings.StringUtil;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * Maps each {@link Priority} to an integer value and back.
 */
public final class PriorityMapping {

    /* Map priority to its integer value */
    public static final HashMap<Priority, Integer> valueByPriority = new HashMap<>();

    /* Map integer values back to priority */
    public static final SparseArray<Priority> priorityByValue = new SparseArray<>();

    static {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);
        // The reverse table is built from the forward map, so values must stay unique; a duplicate
        // would replace an earlier entry and leave that priority unreachable from fromValue.
        for (Priority key : valueByPriority.keySet()) {
            priorityByValue.append(valueByPriority.get(key), key);
        }
    }

    /**
     * Returns the value of a particular {@link Priority}.
     */
    public static int toValue(final Priority priority) {
        // Only DEFAULT, VERY_LOW and HIGHEST are mapped, to 0, 1 and 2; any other priority throws
        // here.
        final Integer jobInfoSchedulerServicePriority = valueByPriority.get(priority);
        if (jobInfoSchedulerServicePriority == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return jobInfoSchedulerServicePriority;
    }

    /**
     * Returns the {@link Priority} matched by the value.
     */
    public static Priority fromValue(final int priority) {
        // Any value other than 0, 1 or 2 has no entry and throws.
        final Priority jobPriority = priorityByValue.get(priority);
        if (jobPriority == null) {
            throw new IllegalArgumentException(StringUtil.indexedKey(priority, "Unknown Priority for value "));
        }
        return jobPriority;
    }

}
