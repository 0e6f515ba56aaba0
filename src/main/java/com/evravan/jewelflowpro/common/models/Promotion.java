package com.evravan.jewelflowpro.common.models;

/** An entry of AppState.promotions. */
public final class Promotion {
}
