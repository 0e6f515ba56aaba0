package com.evravan.jewelflowpro.common.models;

/** An entry of CategoryGroup.items. */
public final class GroupOption {
}
