package versions;

import java.util.Set;

/** Builds a user-agent string from the given library versions and the registry's. */
public final class VersionPublisher {
    private final Set<?> versions;
    private final VersionRegistry registry;

    public VersionPublisher(Set<?> versions, VersionRegistry registry) {
        this.versions = versions;
        this.registry = registry;
    }

    public String getUserAgent() {
        StringBuilder sb = new StringBuilder();
        for (Object v : versions) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(v);
        }
        for (VersionEntry v : registry.getEntries()) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(v);
        }
        return sb.toString();
    }
}
