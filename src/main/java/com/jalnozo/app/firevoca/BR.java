/*
 * Assigns the fixed integer identifiers 0, 1 and 2 to three named fields.
 */
package com.jalnozo.app.firevoca;

public class BR {
  public static final int _all = 0;

  public static final int item = 1;

  public static final int wantVm = 2;
}
