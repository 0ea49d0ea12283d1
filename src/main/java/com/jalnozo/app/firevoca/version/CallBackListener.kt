/*
 * Declares one no-argument callback, nextProcess, for implementers to run.
 */
package com.jalnozo.app.firevoca.version

interface CallBackListener {
    fun nextProcess()
}
