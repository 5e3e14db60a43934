/*
 * Callback for CommonDialog's button, given the dialog that was clicked.
 */
package com.talviren.commonlib.weight.dialog

interface DialogClickListener {
    fun onClick(dialog: CommonDialog)
}
