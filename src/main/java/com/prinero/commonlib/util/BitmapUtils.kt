/*
 * Converts, splits and saves bitmaps. Images become Base64 text from a file path or a bitmap, and
 * Base64 text becomes a bitmap again. Tall bitmaps are cut into slices at most 4000 pixels high. A
 * bitmap, or a view rendered by getBitmapFromView, is written as a JPEG into a "screenshots"
 * folder under the public Pictures directory and then passed to the media scanner. The class keeps
 * no state besides its log tag.
 */
package com.prinero.commonlib.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaScannerConnection
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class BitmapUtils {
    private val TAG = BitmapUtils::class.java.simpleName

    fun resizeBitmapList(source: Bitmap): ArrayList<Bitmap> {
        var dstWidth = 0
        val dstHeight = 4000
        val position = 0
        val height = source.height
        val width = source.width
        val dstList = ArrayList<Bitmap>()
        // The page count rounds up. A source 9000 pixels tall gives 9000 / 4000 = 2 with remainder
        // 1000, so 3 slices; a source 8000 pixels tall gives exactly 2.
        val pageCount = if (height % dstHeight == 0) height / dstHeight else height / dstHeight + 1
        dstWidth = width
        if (height > dstHeight) {//如果源图片高度大于目标图片高度
            //循环创建bitmap并添加到集合中
            for (i in 0 until pageCount) {
                // Every slice but the last is 4000 pixels tall and starts at i * 4000. The last
                // slice takes what remains, so for 9000 it starts at 8000 and is 1000 tall.
                if (i != pageCount - 1)
                    dstList.add(Bitmap.createBitmap(source, position, i * dstHeight, dstWidth, dstHeight))
                else
                    dstList.add(Bitmap.createBitmap(source, position, i * dstHeight, dstWidth, height -
                            i * dstHeight))
            }
        } else {
            // A source no taller than 4000 pixels is returned as the list's only element, the same
            // object rather than a copy.
            dstList.add(source)
        }
        return dstList
    }

    fun imageToBase64(path: String): String? {
        // An empty path returns null without touching the file system. Any exception while reading
        // also leaves the result null.
        if (TextUtils.isEmpty(path)) {
            return null
        }
        var `is`: InputStream? = null
        var data: ByteArray? = null
        var result: String? = null
        try {
            `is` = FileInputStream(path)
            //创建一个字符流大小的数组。
            data = ByteArray(`is`.available())
            //写入数组
            `is`.read(data)
            //用默认的编码格式进行编码
            result = Base64.encodeToString(data, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (null != `is`) {
                try {
                    `is`.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
        return result
    }

    /**
     * Returns null for a null bitmap or when an IOException occurs. Otherwise the bitmap is
     * compressed in memory to JPEG at quality 65 and Base64-encoded with DEFAULT flags, which
     * insert line breaks.
     */
    fun bitmapToBase64(bitmap: Bitmap?): String? {
        var result: String? = null
        var baos: ByteArrayOutputStream? = null
        try {
            if (bitmap != null) {
                baos = ByteArrayOutputStream()

                // 质量压缩方法，这里65表示压缩质量，把压缩后的数据存放到baos中
                bitmap.compress(Bitmap.CompressFormat.JPEG, 65, baos)
                baos.flush()
                baos.close()

                val bitmapBytes = baos.toByteArray()
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                if (baos != null) {
                    baos.flush()
                    baos.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return result
    }

    /**
     * Reverses bitmapToBase64: decodes the text with the same DEFAULT flag, then decodes the whole
     * byte array as an image.
     */
    fun base64ToBitmap(base64Data: String): Bitmap {
        val bytes = Base64.decode(base64Data, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    fun saveBitmapToAlbum(context: Context, bitmap: Bitmap): File? {
        // Both save methods use this folder. If it is missing and cannot be created, null is
        // returned and nothing is written.
        val myDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "screenshots")

        if (!myDir.exists()) {
            if (!myDir.mkdirs()) {
                Log.i(TAG, "Can't create directory to save the image")
                return null
            }
        }
        // The file name is the current time in milliseconds plus ".jpg", so two saves in the same
        // millisecond target the same file.
        val fileName = myDir.path + File.separator +
                System.currentTimeMillis() + ".jpg"
        val pictureFile = File(fileName)

        try {
            pictureFile.createNewFile()
            val oStream = FileOutputStream(pictureFile)
            // The image is saved at JPEG quality 50. An IOException is only logged, and the file
            // is still scanned and returned afterwards.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, oStream)
            oStream.flush()
            oStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
            Log.i("TAG", "There was an issue saving the image.")
        }

        scanGallery(context, pictureFile.absolutePath)
        return pictureFile
    }
    fun saveBitMap(context: Context,drawView: View): File? {
        val myDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "screenshots")

        if (!myDir.exists()) {
            if (!myDir.mkdirs()) {
                Log.i(TAG, "Can't create directory to save the image")
                return null
            }
        }
        val fileName = myDir.path + File.separator +
                System.currentTimeMillis() + ".jpg"
        val pictureFile = File(fileName)
        val bitmap = getBitmapFromView(drawView)
        try {
            pictureFile.createNewFile()
            val oStream = FileOutputStream(pictureFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, oStream)
            oStream.flush()
            oStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
            Log.i("TAG", "There was an issue saving the image.")
        }

        scanGallery(context,  pictureFile.absolutePath)
        return pictureFile
    }
    //create bitmap from view and returns it
    fun getBitmapFromView(view: View): Bitmap {
        //Define a bitmap with the same size as the view
        var totalHeight =0
        // For a NestedScrollView, the height is the sum of the measured heights of its first
        // child's children, so the whole scrollable content is captured, not only the visible
        // part. For example, children of 300 and 500 pixels give an 800-pixel bitmap. The first
        // child must be a ViewGroup.
        if(view is androidx.core.widget.NestedScrollView){
            val linearLayout  = (view as? androidx.core.widget.NestedScrollView)?.getChildAt(0) as ViewGroup
            for (i in 0 until linearLayout.childCount){
                val child = linearLayout.getChildAt(i)
                val layoutParams = child.measuredHeight
                totalHeight += layoutParams
            }
        }else{
            totalHeight= view.height
        }
        // RGB_565 stores no alpha, so the background is drawn first: the view's own drawable, or
        // white when it has none. The view itself is then drawn on top.
        val returnedBitmap = Bitmap.createBitmap(view.width, totalHeight,
                Bitmap.Config.RGB_565)
        //bind a canvas to it
        val canvas = Canvas(returnedBitmap)
        //get the view's background
        val bgDrawable = view.background
        if (bgDrawable != null)
        //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas)
        else
        //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE)
        // draw the view on the canvas
        view.draw(canvas)
        //return the bitmap
        return returnedBitmap
    }

    private fun scanGallery(cntx: Context, path: String) {
        try {
            // Asks the media scanner to index the new file so it appears in gallery apps. The
            // completion callback does nothing.
            MediaScannerConnection.scanFile(cntx, arrayOf(path), null
            ) { path, uri ->
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Log.i("TAG", "There was an issue scanning gallery.")
        }
    }
}
