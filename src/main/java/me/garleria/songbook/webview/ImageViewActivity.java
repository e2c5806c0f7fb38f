/*
 * Shows the image at the intent's data URI as a 256 dp square centered on a black screen, and
 * closes on any tap.
 */
package me.garleria.songbook.webview;

import shared.DisplayUtils;
import shared.ImageLoader;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ImageViewActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RelativeLayout container = new RelativeLayout(this);
        container.setBackgroundColor(Color.BLACK);
        setContentView(container);

        final Uri uri = getIntent().getData();
        // Without a data URI the screen stays plain black but still closes on tap.
        if (uri != null) {
            final int size = DisplayUtils.dpToPx(this, 256);
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            final ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            ImageLoader.getInstance().load(uri).into(imageView);
            container.addView(imageView);
        }

        // The listener sits on the container that fills the screen, so a tap anywhere finishes the
        // activity.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
