package com.mirivex.groupchat.ui.activities.photo;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.mirivex.groupchat.ui.custom.TouchImageView;
import com.talredex.Mirivex.R;

/**
 * Full-screen, zoomable view of one image ("image" URL; "imageThumb" shown while it loads).
 * A tap on the close button ends it.
 */
public class ImagePreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupchat_image_preview);
        TouchImageView ivImage = findViewById(R.id.iv_image);
        String image = getIntent().getStringExtra("image");
        String thumb = getIntent().getStringExtra("imageThumb");
        if (thumb != null) {
            Glide.with(this).load(image).thumbnail(Glide.with(this).load(thumb)).into(ivImage);
        } else {
            Glide.with(this).load(image).into(ivImage);
        }
        findViewById(R.id.iv_close).setOnClickListener((View v) -> finish());
    }
}
