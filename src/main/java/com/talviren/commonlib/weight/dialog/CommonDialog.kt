/*
 * Builds a message-and-button dialog in code: the Builder collects message, button text and
 * listener, and build hands them to the private constructor, which lays out a vertical
 * LinearLayout and wires the button. The button does not dismiss the dialog; closing it is left to
 * the listener, which receives the dialog.
 */
package com.talviren.commonlib.weight.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A dialog with a message and one button; the button hands the dialog to the click listener.
 */
class CommonDialog private constructor(context: Context, message: String?, positiveText: String?,
                                       listener: DialogClickListener?) : Dialog(context) {

    init {
        // 16dp converted to pixels: at density 2.0 this is 32 px of padding on each side.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, padding)
        val tvMessage = TextView(context)
        tvMessage.text = message
        root.addView(tvMessage)
        val btnPositive = Button(context)
        btnPositive.text = positiveText
        btnPositive.setOnClickListener {
            // With no listener set, a click does nothing and the dialog stays open.
            listener?.onClick(this)
        }
        root.addView(btnPositive)
        setContentView(root)
    }

    class Builder(private val context: Context) {
        private var message: String? = null
        private var positiveText: String? = null
        private var listener: DialogClickListener? = null

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setPositiveButton(text: String): Builder {
            this.positiveText = text
            return this
        }

        fun setOnClickListener(listener: DialogClickListener): Builder {
            this.listener = listener
            return this
        }

        fun build(): CommonDialog {
            return CommonDialog(context, message, positiveText, listener)
        }
    }
}
