package app.ui.animation

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Animates the rows of the tabs list.
 */
class TabItemAnimator : DefaultItemAnimator()
