/*
 * Builds and shows a dialog from an inflated custom layout, filling in its title, message and two
 * button labels from the arguments. Each button runs its optional callback and then dismisses the
 * dialog.
 */
package com.github.kr328.clash.design.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.github.kr328.clash.design.databinding.CustomDialogBinding
import com.twinsoft.nodenow.external.R

fun showCustomDialog(
    context: Context,
    title: String,
    message: String,
    positiveText: String,
    negativeText: String,
    onPositive: (() -> Unit)? = null,
    onNegative: (() -> Unit)? = null
) {
    val inflater = LayoutInflater.from(context)
    // The binding is inflated with no parent, and the dialog gives it one through setView.
    val binding = CustomDialogBinding.inflate(inflater, null, false)

    binding.dialogTitle.text = title
    binding.dialogMessage.text = message
    binding.positiveButton.text = positiveText
    binding.negativeButton.text = negativeText

    val dialogBuilder = AlertDialog.Builder(context)
    dialogBuilder.setView(binding.root)

    val alertDialog = dialogBuilder.create()
    // A transparent window background lets the custom layout's own background show in place of the
    // default dialog frame.
    alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    // The callback runs before dismiss, so if it throws, the dialog stays open.
    binding.positiveButton.setOnClickListener {
        onPositive?.invoke()
        alertDialog.dismiss()
    }

    binding.negativeButton.setOnClickListener {
        onNegative?.invoke()
        alertDialog.dismiss()
    }
    alertDialog.show()


}
