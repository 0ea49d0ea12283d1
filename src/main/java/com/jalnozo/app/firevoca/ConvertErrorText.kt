/*
 * Hands the given error text back unchanged; no conversion happens here.
 */
package com.jalnozo.app.firevoca

fun convertErrorKor(text : String) : String{

    return text
}
