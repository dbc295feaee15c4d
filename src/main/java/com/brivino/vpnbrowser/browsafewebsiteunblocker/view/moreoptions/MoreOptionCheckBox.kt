package com.brivino.vpnbrowser.browsafewebsiteunblocker.view.moreoptions

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatCheckBox

/**
 * An on/off entry of the more-options sheet; the sheet sets its checked state.
 */
class MoreOptionCheckBox(context: Context, attrs: AttributeSet?) : AppCompatCheckBox(context, attrs)
