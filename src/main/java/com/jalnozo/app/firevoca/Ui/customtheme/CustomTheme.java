package com.jalnozo.app.firevoca.Ui.customtheme;

/**
 * Background theme of the study screens. 0 is the default theme; any other index makes the quiz
 * backgrounds transparent.
 */
public class CustomTheme {
    public static int themeIndex = 0;
}
