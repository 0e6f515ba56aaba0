package versions;

import java.util.HashSet;
import java.util.Set;

/** Process-wide registry of library versions (single instance in {@link #instance}). */
public final class VersionRegistry {
    public static volatile VersionRegistry instance;

    private final Set<VersionEntry> entries = new HashSet<>();

    public synchronized void register(String name, String version) {
        entries.add(new VersionEntry(name, version));
    }

    public synchronized Set<VersionEntry> getEntries() {
        return new HashSet<>(entries);
    }
}
