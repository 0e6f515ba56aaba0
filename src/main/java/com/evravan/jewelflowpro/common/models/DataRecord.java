package com.evravan.jewelflowpro.common.models;

/** An entry of AppState.records. */
public final class DataRecord {
}
