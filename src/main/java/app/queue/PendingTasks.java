package app.queue;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/** Tasks still running, by key, so that a second request for the same key shares the first. */
public class PendingTasks {
    public final Map<String, Task> tasks = new HashMap<>();
}
