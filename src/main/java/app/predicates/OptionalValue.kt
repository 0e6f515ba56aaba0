package app.predicates

/**
 * The holder app.push.AppUtils.createEmpty returns, empty when [value] is null. No other code of
 * the first commit names it.
 */
class OptionalValue(val value: Any?)
