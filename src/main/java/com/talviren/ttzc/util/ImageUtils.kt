/*
 * Bitmap and image helpers: they pick a vibrant color from a bitmap with Palette, turn bitmap or
 * nine-patch drawables into a Bitmap, and load a URL into an ImageView through Glide with a
 * default head image.
 */
package com.talviren.ttzc.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.support.v7.graphics.Palette
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.talviren.ttzc.R

object ImageUtils {
    /**
     * Extract the vibrant color of the specified bitmap, or 0 if there is none
     * @param bitmap Image bitmap
     */
    fun getVibrantColor(bitmap: Bitmap):Int {
        // Generates the palette synchronously on the calling thread, with at most 24 colors.
        val palette = Palette.generate(bitmap, 24)
        return palette?.vibrantSwatch?.rgb ?: 0
    }

    fun drawableToBitmap(drawable: Drawable): Bitmap? {
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        } else if (drawable is NinePatchDrawable) {
            // Keeps an alpha channel only when the drawable is not opaque, and opaque drawables
            // use the smaller RGB_565 format.
            val bitmap = Bitmap
                .createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    if (drawable.opacity != PixelFormat.OPAQUE)
                        Bitmap.Config.ARGB_8888
                    else
                        Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            // The bounds match the bitmap's size, so the nine-patch is drawn across the whole
            // canvas.
            drawable.setBounds(0, 0, drawable.intrinsicWidth,
                drawable.intrinsicHeight)
            drawable.draw(canvas)
            return bitmap
        } else {
            // Any other drawable type yields null.
            return null
        }
    }

    fun loadImage(context: Context, url: String, view: ImageView) {
        // The same default head image serves as the placeholder while loading and as the fallback
        // on error.
        val options = RequestOptions()
            .placeholder(R.drawable.uc_def_head)
            .error(R.drawable.uc_def_head)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .centerCrop()
            .dontAnimate()

        Glide.with(context)
            .load(url)
            .apply(options)
            .into(view)
    }
}
