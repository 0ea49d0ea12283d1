package com.jalnozo.app.firevoca;

/**
 * CAUTION: Generated code - DO NOT modify by hand.
 */
public class DataBindingInfo {
  public DataBindingInfo() {
}
}
