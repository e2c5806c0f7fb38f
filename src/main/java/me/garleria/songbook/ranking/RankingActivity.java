package me.garleria.songbook.ranking;

import _7d03770c.cux;
import _7d03770c.cx;

import android.os.Bundle;

import me.garleria.app.songbook.R;

public class RankingActivity extends cx {

    /**
     * A new fragment is built with every activity instance, before onCreate runs.
     */
    private final cux rankingFragment = new cux();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);

        // Place the ranking fragment into its container and commit the transaction.
        f()
            .a()
                .a(R.id.ranking_fragmentContainer, rankingFragment)
            .a();
    }
}
