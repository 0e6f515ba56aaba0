package app.catalogue;

import java.util.Objects;

/** Shared helper of the product loader (CatalogueLoader); one instance is kept in instance. */
public final class CommonUtils {
    public static CommonUtils instance;

    /** A material row other than Diamond carries no further fields: only its type must be present. */
    public static void handleMaterialType(String type) {
        Objects.requireNonNull(type, "type");
    }
}
