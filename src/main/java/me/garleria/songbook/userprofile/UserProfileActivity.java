/*
 * Shows a user's profile as one scrolling list: a header with avatar, gender icon, name, about
 * text, location, score and counts, then the user's sheets sorted newest first, then a footer with
 * the join date. onCreate builds the list with its header and footer, then fetches the user named
 * by the userCode intent extra. Only when that fetch succeeds do bindHeaderViews, applyAccentColor
 * and bindSheetList run, and the list then replaces the placeholder view. All three read the
 * shared user field, so they must run after it is set. The showFavorites flag, toggled from the
 * header, makes bindSheetList rebuild the list with favorites mixed in.
 */
package me.garleria.songbook.userprofile;

import shared.Analytics;
import shared.ApiClient;
import shared.Callback;
import shared.CollectionUtils;
import shared.ContentView;
import shared.DisplayUtils;
import shared.ErrorView;
import shared.Gender;
import shared.ImageLoader;
import shared.IntentFactory;
import shared.Maps;
import shared.Session;
import shared.SheetListAdapter;
import shared.User;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import me.garleria.app.songbook.R;
import me.garleria.songbook.common.data.Sheet;

public class UserProfileActivity extends Activity {
    /**
     * Falls back to "unknown" when the intent has no referrer extra, so the analytics maps never
     * get a null referrer.
     */
    public final String getReferrerName() {
        String referrer = getIntent().getStringExtra("referrer");
        return referrer == null ? "unknown" : referrer;
    }

    /**
     * Set only by the fetch callback in onCreate; it is null until then, and stays null if the
     * fetch yields no user.
     */
    public User user;

    public View headerView;
    public ListView listView;
    public View footerView;

    /**
     * When true, bindSheetList merges the user's favorites into the list; it starts false and
     * flips on each tap of the header toggle.
     */
    public boolean showFavorites;

    /**
     * The icon uses a MULTIPLY filter, so dark pixels stay dark while light ones take the color.
     * headerView and footerView must already be inflated.
     */
    public final void applyAccentColor(int color) {
        View line = headerView.findViewById(R.id.user_profile_line);
        View footerMonthLine = footerView.findViewById(R.id.user_profile_footer_divider);
        ImageView footerIcon = footerView.findViewById(R.id.user_profile_footer_end);

        line.setBackgroundColor(color);
        footerMonthLine.setBackgroundColor(color);
        footerIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public final void bindSheetList() {
        // Presized to the number of sheets that will be added, counting favorites only when they
        // are shown.
        final List<Sheet> sheets = new ArrayList<>(showFavorites
                ? user.getSheets().size() + user.getFavorites().size()
                : user.getSheets().size());
        sheets.addAll(user.getSheets());
        if (showFavorites) sheets.addAll(user.getFavorites());
        // Newest first. Sheets with no date come after all dated ones.
        Collections.sort(sheets, new Comparator<Sheet>() {
            @Override
            public int compare(Sheet a, Sheet b) {
                final Date dateA = a.getRecencyDate(), dateB = b.getRecencyDate();
                // Returns dateB.compareTo(dateA), the reverse of the natural order: for an earlier
                // A and a later B the result is positive, so B comes first. A null date against a
                // real one returns 1 for the null side, moving it back.
                return dateA == null ? (dateB == null ? 0 : 1) : dateB == null ? -1 : dateB.compareTo(dateA);
            }
        });
        final int accentColor = user.getAccentColor();
        // A new adapter replaces the old one on every call, which is how toggling favorites
        // refreshes the list.
        listView.setAdapter(new SheetListAdapter(UserProfileActivity.this, sheets, accentColor));
        // Reattached on each call so the listener reads this call's sheets list; list position 1
        // maps to sheets index 0.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Position 0 is the header view.
                startActivity(IntentFactory.createSheetIntent(UserProfileActivity.this,
                        sheets.get(position - 1).getId(), "UserActivityView"));
            }
        });

        final TextView monthTextView = footerView.findViewById(R.id.user_profile_footer_month);
        final TextView dateTextView = footerView.findViewById(R.id.user_profile_footer_day);

        // The join date is hidden when unknown, or when it falls on the same day as the last sheet
        // in sorted order.
        if (user.getJoinDate() == null || (!sheets.isEmpty() &&
                DisplayUtils.isSameDay(user.getJoinDate(), CollectionUtils.last(sheets).getRecencyDate()))) {
            monthTextView.setVisibility(View.GONE);
            dateTextView.setVisibility(View.GONE);
        } else {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(user.getJoinDate());
            // Calendar months count from zero, so January is 0 and is shown as 1 before the month
            // suffix.
            monthTextView.setText(calendar.get(Calendar.MONTH) + 1 + "月");
            dateTextView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        }
    }

    /**
     * Fills every header widget from user and wires its click handlers, so user must be set first.
     */
    public final void bindHeaderViews() {
        final RoundedImageView avatarImageView = headerView.findViewById(R.id.user_profile_avatar);
        final View chatButton = headerView.findViewById(R.id.user_profile_chatButton);
        final TextView genderTextView = headerView.findViewById(R.id.user_profile_hat);
        genderTextView.setTypeface(ImageLoader.getIconTypeface());
        final TextView userNameTextView = headerView.findViewById(R.id.user_profile_userName);
        final TextView aboutTextView = headerView.findViewById(R.id.user_profile_about);
        final TextView locationTextView = headerView.findViewById(R.id.user_profile_location);
        final TextView scoreTextView = headerView.findViewById(R.id.user_profile_score);
        scoreTextView.setTypeface(ImageLoader.getIconTypeface());
        final TextView sheetsTextView = headerView.findViewById(R.id.user_profile_sheets);
        final TextView favoritesTextView = headerView.findViewById(R.id.user_profile_favorites);
        final TextView showFavoritesView = headerView.findViewById(R.id.user_profile_showFavorites);

        user.loadAvatar(avatarImageView);
        // The text view uses the icon typeface set above, so this picks one of two glyphs; any
        // gender other than FEMALE gets the second.
        genderTextView.setText(user.getGender() == Gender.FEMALE ? "\ue802" : "\ue803");
        userNameTextView.setText(user.getDisplayName());
        aboutTextView.setText(user.getAbout());
        aboutTextView.setVisibility(user.getAbout().isEmpty() ? View.GONE : View.VISIBLE);
        locationTextView.setText("\uf455 " + user.getLocation());
        scoreTextView.setText("\ue804 有谱度: " + user.getScore());
        sheetsTextView.setText("\uf417 原创: " + user.getSheets().size());
        favoritesTextView.setText("\uf4b2 收藏: " + user.getFavorites().size());

        // The favorites toggle appears only when there are favorites; each tap flips
        // showFavorites, updates the label and rebinds the list.
        if (user.getFavorites().isEmpty()) {
            showFavoritesView.setVisibility(View.GONE);
        } else {
            showFavoritesView.setText("显示收藏");
            showFavoritesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFavorites = !showFavorites;
                    showFavoritesView.setText(showFavorites ? "隐藏收藏" : "显示收藏");
                    bindSheetList();
                }
            });
        }

        // The avatar opens full-screen on tap only when an avatar URL exists.
        if (user.getAvatarUrl() != null) {
            avatarImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.getInstance().logEvent("User Activity", "View user avatar");
                    startActivity(IntentFactory.imageViewIntent(UserProfileActivity.this)
                            .setData(Uri.parse(user.getAvatarUrl().toString())));
                }
            });
        }

        final User currentUser = Session.getInstance().getCurrentUser();
        // No chat button for a signed-out viewer or on the viewer's own profile.
        if (currentUser == null || currentUser.getUserCode().equals(user.getUserCode())) {
            chatButton.setVisibility(View.GONE);
        } else {
            chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(IntentFactory.chatIntent(
                            UserProfileActivity.this, user.getUserCode(), "User activity"));
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The analytics event is timed from here and is completed in the fetch callback.
        final Analytics.Event event = new Analytics.Event(this, "User Activity", "Load user");
        event.start();
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        // This placeholder stays on screen until the fetched user is bound.
        setContentView(new ContentView(this));

        listView = new ListView(this);

        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.header_user_profile, listView, false);
        footerView = inflater.inflate(R.layout.footer_user_profile, listView, false);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // Header and footer are added as non-selectable items here, before bindSheetList sets any
        // adapter.
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footerView, null, false);

        final String userCode = getIntent().getStringExtra("userCode");
        // Without a userCode nothing is fetched and the placeholder stays.
        if (userCode == null) return;
        ApiClient.getInstance().fetchUser(userCode, new Callback<User>() {
            @Override
            public void onSuccess(@Nullable User fetchedUser) {
                user = fetchedUser;
                // A null user returns early, so the placeholder stays and the event is not
                // completed.
                if (user == null) return;
                bindHeaderViews();
                applyAccentColor(user.getAccentColor());
                bindSheetList();
                // The list replaces the placeholder only after all its parts are bound.
                setContentView(listView);
                event.complete(true, Maps.of(
                    "referrer", getReferrerName(),
                    "userCode", user.getUserCode()));
            }

            @Override
            public void onError(Error error) {
                setContentView(new ErrorView(UserProfileActivity.this, error.getLocalizedMessage()));
                // user is set only in onSuccess, so here it is null unless that ran first, and
                // userCode then falls back to "unknown".
                event.complete(false, Maps.of(
                        "referrer", getReferrerName(),
                        "userCode", user == null ? "unknown" : user.getUserCode()));
            }
        });
    }
}
