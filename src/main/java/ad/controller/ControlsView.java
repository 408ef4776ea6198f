/*
 * Builds one horizontal row inside a FrameLayout: an ImageView per entry in info.images, then a
 * seek bar that takes the remaining width, then a time label that starts at "0:00". All of these
 * widgets share one ControlsListener, which sets and clears seeking while the bar is dragged.
 * Button bitmaps come from the dialog's image factory through loadBitmap.
 */
package ad.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.error.model.ControlsInfo;
import app.error.model.ImageInfo;
import app.error.model.Position;
import app.error.util.ImageBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Full-screen playback controls: the image buttons, a seek bar and the time label, in one row.
 * seeking is true while the user drags the bar.
 */
public class ControlsView extends FrameLayout {
    public final AdDialog dialog;
    public final SeekBar seekBar;
    public final TextView timeLabel;
    /**
     * Pairs each ImageInfo with the button built for it, in the order of info.images.
     */
    public final List<ImageBinding> imageBindings = new ArrayList<>();
    public final Position view;
    public boolean seeking = false;
    public int duration = 0;

    public ControlsView(Activity activity, AdDialog dialog, DeviceInfoSource deviceInfo, ControlsInfo info, ControlsListener listener) {
        super(activity);
        // Set before the image loop because loadBitmap reads dialog.imageFactory.
        this.dialog = dialog;
        this.view = info.position;
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // A null image list gives a row with only the seek bar and the label.
        if (info.images != null) {
            for (ImageInfo image : info.images) {
                ImageView button = new ImageView(activity);
                button.setImageBitmap(loadBitmap(image));
                button.setOnClickListener(listener);
                imageBindings.add(new ImageBinding(image, button));
                row.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        seekBar = new SeekBar(activity);
        // Progress runs from 0 to 1000 whatever the clip length.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(listener);
        // A width of 0 with weight 1 lets the bar fill whatever space the buttons and the label
        // leave.
        row.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        timeLabel = new TextView(activity);
        timeLabel.setText(formatTime(0));
        row.addView(timeLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(row, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Milliseconds as m:ss.
     */
    public String formatTime(int ms) {
        // Integer division drops the milliseconds: 125999 ms gives 125 s, shown as "2:05". Minutes
        // are not capped, so 3600000 ms gives "60:00". Locale.US keeps the digits ASCII.
        int seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public Bitmap loadBitmap(ImageInfo image) {
        return dialog.imageFactory.loadBitmap(image);
    }
}
