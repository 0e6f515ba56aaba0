package com.evravan.jewelflowpro.common.models;

/** An entry of AppState.filters. */
public final class FilterOption2 {
}
