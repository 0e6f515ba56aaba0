/*
 * A deprecated, empty subclass of common.BaseType that adds no members.
 */
package legacy;

import common.BaseType;

@Deprecated
public final class DeprecatedAliasOne extends BaseType {
}
