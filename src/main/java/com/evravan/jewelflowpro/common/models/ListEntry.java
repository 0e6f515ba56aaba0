package com.evravan.jewelflowpro.common.models;

/** An entry of AppState's home lists (standard, best seller, new designs). */
public final class ListEntry {
}
