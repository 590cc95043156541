/*
 * Checks a local image with a remote censorship service and passes the verdict to a callback on
 * the main thread. detectPicture encodes the file on a pool thread, gets an access token through
 * CensorRequest, submits the image, then parses the JSON reply into ImgCensor.
 */
package com.mg.dspsc.utils

import logger.util.log.Logger2
import com.hjq.toast.Toaster
import com.mg.dspsc.network.bean.ImgCensor
import com.mg.dspsc.request.CensorRequest
import com.fenvero.common.thread.ThreadPoolManager
import android.content.Context
import android.os.Build
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Base64

object PicCheckUtils {

    fun detectPicture(context: Context, absolutePath: String, onPicCheck: (b: Boolean) -> Unit) {
        ThreadPoolManager.getInstance().execute {
            // A read failure ends the check early with false, still delivered on the main thread.
            val imagePathToBase64 = try {
                imagePathToBase64(absolutePath)
            } catch (e: IOException) {
                CoroutineScope(Dispatchers.Main).launch { onPicCheck(false) }
                return@execute
            }
            val skc = CensorRequest(context)
            // The censor request is only sent from inside the token callback, using the token it
            // supplies.
            skc.getAccessToken {
                skc.imageCensor(it, imagePathToBase64) { classf ->
                    CoroutineScope(Dispatchers.Default).launch {
                        var censor = GsonUtils.jsonToBean(classf, ImgCensor::class.java)
                        Logger2.json(classf)
                        withContext(Dispatchers.Main) {
                            // Only an exact match of this conclusion counts as a pass; any other
                            // value fails and shows a toast.
                            if ("合规" == censor.conclusion) {
                                onPicCheck(true)
                            } else {
                                onPicCheck(false)
                                Toaster.show("图片违规,请重新上传!")
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     *@describe 图片转Base64
     *@param imagePath 图片path
     */
    fun imagePathToBase64(imagePath: String): String? {
        var data = byteArrayOf()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            data = Files.readAllBytes(Paths.get(imagePath))
        }
        var s: String? = null
        // Below API 26 the java.nio and java.util.Base64 classes are unavailable, so Android's
        // Base64 with NO_WRAP is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            s = Base64.getEncoder().encodeToString(data)
        } else {
            s = android.util.Base64.encodeToString(File(imagePath).readBytes(), android.util.Base64.NO_WRAP)
        }
        // URL encoding escapes Base64's '+', '/' and '=', so "a+b=" becomes "a%2Bb%3D".
        return URLEncoder.encode(s, "utf-8")
    }

}
