/*
 * Relays message creation and deleted-message queries to an injected MessageRepository, and makes
 * JPEG thumbnails for video files. Text creation returns nothing, so callers observe create
 * responses through getCreateObserver. getThumbnailImage is a suspend function that does its file
 * work off the caller's thread and reports failure as an empty string instead of throwing.
 */
package com.mirivex.groupchat.mvvm.viewmodel

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.Environment
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mirivex.groupchat.mvp.data.CreateMessageResponse
import com.mirivex.groupchat.mvp.data.DeletedMessages
import com.mirivex.groupchat.mvvm.repository.MessageRepository
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MessageViewModel @Inject constructor() : ViewModel() {

    @Inject
    lateinit var messageRepository: MessageRepository

    fun getCreateObserver(): MutableLiveData<CreateMessageResponse> =
        messageRepository.getCreateResponse()

    fun createTextMessages(map: HashMap<String, String>) {
        return messageRepository.createTextMessage(map)
    }

    fun getDeletedMessageList(map: HashMap<String, String>): LiveData<DeletedMessages> =
        messageRepository.getDeletedMessageList(map)

    //Function to create a video thumbnail with file path
     internal suspend fun getThumbnailImage(videoFilePath: String): String {
        // Decoding the video frame and writing the file both block, so they run on Dispatchers.IO,
        // and callers must be inside a coroutine.
        return withContext(Dispatchers.IO) {
            // Create thumbnail of Video from the local path.
            val bitmap = ThumbnailUtils.createVideoThumbnail(
                videoFilePath,
                MediaStore.Images.Thumbnails.MINI_KIND
            )
            // A null bitmap means there is no thumbnail, so an empty string is returned and no
            // file is created.
            if (bitmap == null) return@withContext ""

            // Output file named after the current time in seconds.
            val file = File(
                Environment.getExternalStorageDirectory(), "Image_"
                        + System.currentTimeMillis() / 1000 + ".jpg"
            )
            var fOut: OutputStream? = null
            var videoThumbPath = file.absolutePath
            try {
                fOut = FileOutputStream(file)
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                }
                fOut!!.close()
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception while opening, writing or closing the file returns an empty path,
                // the same result as a missing thumbnail.
                videoThumbPath = ""
            }
            return@withContext videoThumbPath
        }
    }
}
