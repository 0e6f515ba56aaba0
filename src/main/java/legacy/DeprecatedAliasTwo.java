/*
 * A deprecated, empty subclass of core.BaseType that adds no members.
 */
package legacy;

import core.BaseType;

@Deprecated
public final class DeprecatedAliasTwo extends BaseType {}
