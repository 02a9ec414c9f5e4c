/*
 * Shows a live channel as a card: its name, its logo, and the programme on air now, with a
 * progress bar and a start to end time range. setChannelInfo fills every view from a Movie. It
 * looks up the programme guide entry by the channel title. It then parses that entry's start and
 * stop times and places the current time between them. setSelected swaps the card between the
 * plain and the bordered background. setInfoVisible switches between an empty placeholder and the
 * info view.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.leanback.widget.BaseCardView;

import app.guide.EpgItem;

import com.belvofen.ottplayer.R;

import app.epg.ImageLoader;
import app.epg.IptvPortalUtils;
import app.movie.Movie;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class LiveChannelCard extends BaseCardView {
    TextView actionLabel;
    ImageView channelLogo;
    private LinearLayout cardLayout;
    /**
     * Kept from the constructor so setChannelInfo can load images and read string resources after
     * construction.
     */
    Context context;
    View emptyView;
    TextView epgName;
    View infoView;

    ImageView statusIcon;
    TextView liveName;
    SeekBar progressBar;
    TextView progressTime;
    LinearLayout backgroundLayout;

    public LiveChannelCard(Context context) {
        this(context, null);
    }

    public LiveChannelCard(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public LiveChannelCard(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater.from(getContext()).inflate(R.layout.recent_channel_item, this);
        this.cardLayout = findViewById(R.id.custom_live_card);
        this.backgroundLayout = findViewById(R.id.background);
        this.liveName = findViewById(R.id.live_name);
        this.statusIcon = findViewById(R.id.status_play);
        this.channelLogo = findViewById(R.id.livetv_channel_logo);
        this.progressBar = findViewById(R.id.progress_status);
        this.progressTime = findViewById(R.id.progress_time);
        this.epgName = findViewById(R.id.epg_name);
        this.emptyView = findViewById(R.id.empty_view);
        this.infoView = findViewById(R.id.info_view);
        this.actionLabel = findViewById(R.id.action_label);
        setCardBackground(false);
    }

    /**
     * The unselected background is applied once from initViews, and setSelected swaps it
     * afterwards.
     */
    private void setCardBackground(boolean selected) {
        int background;
        if (selected) {
            background = R.drawable.live_card_border_transparent;
        } else {
            background = R.drawable.live_card_transparent;
        }
        this.cardLayout.setBackgroundResource(background);
    }

    public ImageView getMainImageView() {
        return this.channelLogo;
    }

    public void setInfoVisible(boolean visible) {
        this.emptyView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        this.infoView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    public void setActionLabelText(String text) {
        this.actionLabel.setText(text);
        IptvPortalUtils.applyBlueGradient(actionLabel);
    }

    public void setChannelInfo(Movie movie) {
        // A card type of 0 is Leanback's main-only type, so only the main area of the card is laid
        // out.
        setCardType(0);
        this.backgroundLayout.setBackgroundResource(IptvPortalUtils.randomBackground());
        this.liveName.setText(movie.getTitle());
        this.statusIcon.setImageResource(R.drawable.live_status_icon);
        ImageLoader.loadImageOrPlaceholder(this.context, this.channelLogo, movie.getCardImageUrl(), R.drawable.no_channel_background, R.drawable.no_channel_background);
        EpgItem currentProgram = IptvPortalUtils.getCurrentProgram(movie.getTitle());
        // Clears the progress, time range and programme name first, so nothing from an earlier
        // call remains when the lookup finds nothing or parsing fails.
        this.progressBar.setProgress(0);
        this.progressTime.setText("");
        this.epgName.setText("");
        if (currentProgram == null) {
            this.epgName.setText(this.context.getString(R.string.current_program_not_found));
            return;
        }
        // Guide times use 14 digits for year through seconds, then a space and a numeric zone such
        // as +0200. Both start and stop must match this or a ParseException is thrown.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss Z");
        try {
            Date startDate = simpleDateFormat.parse(currentProgram.start);
            Objects.requireNonNull(startDate);
            long startTime = startDate.getTime();
            Date stopDate = simpleDateFormat.parse(currentProgram.stop);
            Objects.requireNonNull(stopDate);
            long stopTime = stopDate.getTime();
            // timeOffset is set at login as the local clock minus the server clock, in whole
            // minutes. Subtracting it turns the device time into the server's time.
            long now = System.currentTimeMillis() - IptvPortalUtils.timeOffset;
            this.progressTime.setText(IptvPortalUtils.formatTime(startTime) + " - " + IptvPortalUtils.formatTime(stopTime));
            // This is the percentage of the programme that has elapsed. With start 0, stop
            // 3,600,000 ms and now 900,000 ms, it gives 900,000 × 100 / 3,600,000 = 15. Values
            // below 0 or above 100, before the start or after the end, are clamped by SeekBar to
            // its range.
            this.progressBar.setProgress((int) (((now - startTime) * 100) / (stopTime - startTime)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Prefers the programme title and falls back to its description. If both are empty,
        // epgName stays blank.
        if (!TextUtils.isEmpty(currentProgram.title)) {
            this.epgName.setText(currentProgram.title);
        } else if (!TextUtils.isEmpty(currentProgram.description)) {
            this.epgName.setText(currentProgram.description);
        }
    }

    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.cardLayout.setSelected(selected);
        setCardBackground(selected);
    }
}
