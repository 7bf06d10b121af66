/*
 * Hosts a video trimming screen: it reads a path from the launching intent, sets up the trimmer
 * view with a maximum duration and itself as listener, and only then loads the video. The view
 * reports back through getResult or cancelAction, and both close the activity.
 */
package com.quadetra

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.quadetra.interfaces.OnTrimVideoListener

class VideoTrimmerActivity : AppCompatActivity(), OnTrimVideoListener {

    private lateinit var mVideoTrimmer: VideoTrimmerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_trimmer)


        val extra = intent.extras
        var path: String? = null
        if (extra != null)
            path = extra.getString("EXTRA_VIDEO_PATH")
        mVideoTrimmer = findViewById(R.id.video_frame_time_line)

        // With no path there is nothing to load, so the screen shows a message and closes at once.
        if (path != null) {
            mVideoTrimmer.setMaxDuration(100)
            mVideoTrimmer.setOnTrimVideoListener(this)
            mVideoTrimmer.setVideoURI(Uri.parse(path))
        } else {
            Toast.makeText(this, "Unable to upload selected video", Toast.LENGTH_SHORT).show()
            this.finish()
        }

    }

    override fun getResult(uri: Uri?) {
        uri?.let {
            val returnIntent = Intent()
            returnIntent.data = it
            setResult(Activity.RESULT_OK, returnIntent)
            this.finish()
        }?:kotlin.run {
            Toast.makeText(this, "Trimming Failed Please try again.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * No setResult call is made here, so the caller gets the default cancelled result.
     */
    override fun cancelAction() {
        mVideoTrimmer.destroy()
        this.finish()
    }
}
