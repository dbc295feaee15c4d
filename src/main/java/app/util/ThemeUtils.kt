/*
 * Reads colours and drawables from the current theme, and turns drawable resources into bitmaps
 * tinted for a dark or light background.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.toBitmap

object ThemeUtils {

    /**
     * The colour the context's theme gives [attr].
     */
    @ColorInt
    @JvmStatic
    fun themeColor(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        // resolveRefs is true, so a reference to a colour resource is followed to its final value,
        // and data then holds the packed colour.
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }

    @JvmStatic
    fun getDrawableFromAttr(context: Context, @AttrRes attr: Int): Drawable? {
        val array = context.obtainStyledAttributes(intArrayOf(attr))
        val drawable = array.getDrawable(0)
        // The typed array is pooled, so it is recycled as soon as the drawable has been taken from
        // it.
        array.recycle()
        return drawable
    }

    /**
     * The icon as a bitmap, tinted white for a dark background or black otherwise.
     */
    @JvmStatic
    fun loadIcon(context: Context, @DrawableRes res: Int, dark: Boolean): Bitmap {
        // mutate keeps the tint from reaching other users of the same cached drawable. The !!
        // makes an unknown resource id throw.
        val drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(context, res)!!).mutate()
        DrawableCompat.setTint(drawable, if (dark) Color.WHITE else Color.BLACK)
        return drawable.toBitmap()
    }
}
