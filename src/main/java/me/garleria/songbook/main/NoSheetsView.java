/*
 * A layout inflated from R.layout.view_no_sheets whose underlined tutorial link opens the help
 * page. A tap logs an analytics event, then starts a browser intent carrying the help URI.
 */
package me.garleria.songbook.main;

import shared.Analytics;
import shared.IntentFactory;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garleria.app.songbook.R;

public class NoSheetsView extends LinearLayout {
    public static final Uri helpUri = Uri.parse("https://songbook.example/e/help?sw=1");
    public TextView tutorialLink;

    public NoSheetsView(Context context) {
        this(context, null);
    }

    public NoSheetsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoSheetsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this LinearLayout itself, so findViewById on the next line
        // searches the inflated children.
        inflate(getContext(), R.layout.view_no_sheets, this);

        tutorialLink = findViewById(R.id.no_sheets_tutorialLink);
        tutorialLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTutorial();
            }
        });

        // Adding UNDERLINE_TEXT_FLAG with bitwise OR keeps the paint flags that are already set.
        tutorialLink.setPaintFlags(tutorialLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public void openTutorial() {
        Analytics.getInstance().logEvent("Profile", "Watch tutorial");
        // The intent from createBrowserIntent gets its data replaced by helpUri before it starts.
        getContext().startActivity(
                IntentFactory.createBrowserIntent(getContext(), "教程").setData(helpUri));
    }
}
