package com.brivino.vpnbrowser.browsafewebsiteunblocker.view.moreoptions

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * One entry of the more-options sheet.
 */
class MoreOptionButton(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
