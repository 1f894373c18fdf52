/*
 * Binds a list of site notes to ListView rows, each showing an optional date header, the author's
 * name and head photo, a start section and an end section. Both sections follow the same path: the
 * time string is converted with the current year, the address and any sign-in or sign-out label
 * are appended, field infos become styled TextViews, and a thumbnail plus one RecorderPlayView per
 * sound URL fill the media area. Head photos, thumbnails and sound files come from
 * AsyncImageLoader2 and AsyncFilesLoader. A result that is already available is applied at once;
 * otherwise the later callback finds its target view in the shared ListView by a URL tag. Rows are
 * recycled, so getView resets or overwrites each visible part on every call before filling it.
 */
package com.jh.c6.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.AlertImageDialog;
import com.jh.c6.activity.R;
import com.jh.c6.activity.SiteUserNoteActivity;
import com.jh.c6.entity.FieldInfo;
import com.jh.c6.entity.ManageSiteNoteInfoNew;
import com.jh.c6.util.AsyncFilesLoader;
import com.jh.c6.util.AsyncImageLoader2;
import com.jh.c6.util.CommonUtil;
import com.jh.c6.util.Configure;
import com.jh.c6.view.RecorderPlayView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * showGroupInfo is fixed at construction and controls both whether date headers appear and whether
 * tapping a user's name or head opens SiteUserNoteActivity.
 */
public class SiteManagerNoteGroupAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so getCount and getItem read whatever the caller's list holds
     * at the moment of the call, one row per entry.
     */
    private List<ManageSiteNoteInfoNew> siteNotes;
    private LayoutInflater inflater;
    /**
     * One image loader per adapter, shared by the head photo and both thumbnail lookups in every
     * row.
     */
    private AsyncImageLoader2 asyncImageLoader;
    private AsyncFilesLoader asyncFilesLoader;
    /**
     * Searched with findViewWithTag in every load callback, so a finished load only updates a view
     * that is still in the list and still tagged with the same URL.
     */
    private ListView listview;
    private LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(
            150, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * A single 60x60 params object, in pixels, reused for every RecorderPlayView added in getView;
     * its top margin is set once in the constructor.
     */
    private LinearLayout.LayoutParams recordLayout = new LinearLayout.LayoutParams(
            60, 60);
    private List<List<ManageSiteNoteInfoNew>> dataSource;
    /**
     * Filled only by changeDataSource.
     */
    private List<ManageSiteNoteInfoNew> groupNames;
    private boolean showGroupInfo;
    private WebSettings settings;
    /**
     * Replaced in the constructor by the current calendar year, which is passed as text to
     * Configure.DataConvert for both start and end time strings.
     */
    int year = 1900;

    public SiteManagerNoteGroupAdapter(Context context,
                                       List<ManageSiteNoteInfoNew> siteNote, ListView listview,
                                       boolean showGroupInfo) {
        super();
        this.context = context;
        this.siteNotes = siteNote;
        this.showGroupInfo = showGroupInfo;
        // The 5-pixel top margin goes on the shared recordLayout once, so every play view gets it
        // without setting it per view.
        recordLayout.setMargins(0, 5, 0, 0);
        groupNames = new ArrayList<ManageSiteNoteInfoNew>();
        asyncImageLoader = new AsyncImageLoader2();
        asyncFilesLoader = new AsyncFilesLoader();
        this.listview = listview;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The year is read once, when the adapter is built, not on each getView call.
        year = Calendar.getInstance().get(Calendar.YEAR);
        // Called last, after groupNames has been created, because it adds to that list.
        changeDataSource();
    }

    /**
     * Adds the first note to groupNames when the list has any entries; an empty list adds nothing.
     * Each call adds again, so calling it twice puts the same note in twice.
     */
    public void changeDataSource() {
        if (siteNotes.size() > 0) {
            groupNames.add(siteNotes.get(0));
        }
    }

    @Override
    public boolean isEnabled(int position) {
        if (groupNames.contains(siteNotes.get(position))) {
        }
        return super.isEnabled(position);
    }

    @Override
    public int getCount() {
        return siteNotes.size();
    }

    @Override
    public Object getItem(int position) {
        return siteNotes.get(position);
    }

    /**
     * The id is the row position itself, so it changes whenever entries are inserted or removed
     * before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds one row: date header, user name and head, start time and address, start fields and
     * media, then the same for the end. Every branch that shows a part also has a branch that
     * hides or clears it, because a recycled view still holds the previous row's content.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewCache viewCache = null;
        View view = convertView;
        // Only a newly inflated view needs a tag here; a recycled convertView already carries one
        // from an earlier call.
        if (view == null) {
            view = inflater.inflate(
                    R.layout.sitemanagernote_list_item_layout, null);
            viewCache = new ViewCache(view);
            view.setTag(viewCache);
        } else {
            viewCache = (ViewCache) view.getTag();
        }

        viewCache = new ViewCache(view);
        view.setTag(viewCache);

        // Removes field rows left by the note that last used this recycled view, before any are
        // added.
        viewCache.getNoteFiledView().removeAllViews();

        final ManageSiteNoteInfoNew siteNote = (ManageSiteNoteInfoNew) getItem(position);

        // The header appears only when the adapter shows group info and the note itself asks for a
        // date head; otherwise it is hidden, so a recycled header never shows a stale date.
        if (showGroupInfo && siteNote.isShowDateHead()) {
            view.findViewById(R.id.grouptime_layout).setVisibility(
                    View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_groupName))
                    .setTextColor(android.graphics.Color.BLACK); // 设置颜色
            ((TextView) view.findViewById(R.id.tv_groupName)).setText(CommonUtil
                    .getStringAndWeekForDatestr(siteNote.getNoteTime(),
                            "yyyy-MM-dd", true));

        } else {
            view.findViewById(R.id.grouptime_layout).setVisibility(View.GONE);
        }

        viewCache.getUserNameView().setText(siteNote.getUserName());
        // The name listener is attached only in group mode. The flag never changes, so a recycled
        // view never carries a listener the other mode did not set.
        if (showGroupInfo) {
            viewCache.getUserNameView().setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context,
                                    SiteUserNoteActivity.class);
                            intent.putExtra("userId", siteNote.getUserId());
                            intent.putExtra("userName", siteNote.getUserName());
                            context.startActivity(intent);
                        }
                    });
        }

        ImageView userHead = viewCache.getUserHeadView();
        // Resetting the image and clearing the tag keeps a recycled view from showing, or being
        // found by a load for, the previous user's photo.
        userHead.setImageResource(R.drawable.user_head_bg);
        userHead.setTag(null);
        if (siteNote.getHeadPhoto() != null
                && siteNote.getHeadPhoto().length() > 0) {
            String curr_URL = siteNote.getHeadPhoto();
            // The URL becomes the view's tag so the load callback can find this exact ImageView
            // later.
            userHead.setTag(curr_URL);
            Bitmap cachedImage = asyncImageLoader.loadBitmap(context,
                    curr_URL, new AsyncImageLoader2.BitmapCallback() {
                @Override
                public void bitmapLoaded(Bitmap imageBitmap,
                                         String imageUrl) {
                    // The callback does not capture userHead; it looks the view up by URL, so a
                    // row scrolled away and reused for another note is not overwritten.
                    ImageView imageViewByTag = (ImageView) listview
                            .findViewWithTag(imageUrl);
                    if (imageViewByTag != null && imageBitmap != null) {
                        imageViewByTag.setImageBitmap(imageBitmap);
                    }
                }
            });
            // A non-null return means the bitmap was already available and is shown at once;
            // otherwise the default head stays until the callback fires.
            if (cachedImage != null) {
                userHead.setImageBitmap(cachedImage);
            }
        }

        if (showGroupInfo) {
            viewCache.getUserHeadView().setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context,
                                    SiteUserNoteActivity.class);
                            intent.putExtra("userId", siteNote.getUserId());
                            intent.putExtra("userName", siteNote.getUserName());
                            context.startActivity(intent);
                        }
                    });
        }

        String startTime = siteNote.getNoteTime();
        String startAddress = "";
        // Only one separator is used: a time containing '/' is converted with '/', otherwise one
        // containing '-' uses '-', and a string with neither is shown unchanged. A null time skips
        // conversion.
        if (startTime != null) {
            if (startTime.indexOf("/") > -1) {
                startTime = Configure.DataConvert(startTime, "/", year + "");
            } else if (startTime.indexOf("-") > -1) {
                startTime = Configure.DataConvert(startTime, "-", year + "");
            }
        }
        // With an address, 在 is appended to the time so the two TextViews read as a time followed
        // by a place; without one the address text stays empty.
        if (siteNote.getNoteAddress() != null
                && siteNote.getNoteAddress().length() > 0) {
            startTime = startTime + "在";
            startAddress = siteNote.getNoteAddress();
        }
        // The sign-in label is appended whether or not there is an address; with no address the
        // field shows just ' 上班签到', leading space included.
        if (CommonUtil.isQiandaoQiantui(siteNote.getTaskTypeName())) {
            startAddress += " 上班签到";
        }
        viewCache.getStartNoteTime().setText(startTime);
        viewCache.getStartNoteAddress().setText(startAddress);

        // Each FieldInfo becomes one TextView whose title is the field name plus ': ', followed by
        // its value.
        if (siteNote.getFieldInfos() != null
                && siteNote.getFieldInfos().size() > 0) {
            viewCache.getNoteFiledView().setVisibility(View.VISIBLE);
            viewCache.getNoteFiledView().removeAllViews();
            for (FieldInfo fieldInfo : siteNote.getFieldInfos()) {
                viewCache
                        .getNoteFiledView()
                        .addView(
                                getFiledView(fieldInfo.getFieldName() + ": ",
                                        fieldInfo.getFieldValue()));
            }
        } else {
            viewCache.getNoteFiledView().setVisibility(View.GONE);
        }

        // The media area shows when either pictures or sounds exist, so a note with only
        // recordings still shows it.
        if ((siteNote.getNotePicPath() != null && siteNote.getNotePicPath()
                .size() > 0)
                || (siteNote.getSoundRecordPath() != null && siteNote
                .getSoundRecordPath().size() > 0)) {
            viewCache.getImageAndSoundView().setVisibility(View.VISIBLE);
            ImageView SiteImage = viewCache.getImageView();
            SiteImage.setVisibility(View.VISIBLE);
            SiteImage.setImageResource(R.drawable.default_load_icon);
            String curr_URL = siteNote.getNoteThumbPic();
            // trim() makes a URL of only spaces count as missing; the thumbnail is then hidden
            // while sound players can still appear.
            if (curr_URL != null && curr_URL.trim().length() > 0) {
                SiteImage.setTag(curr_URL);
                Bitmap cachedImage = asyncImageLoader.loadBitmap(context,
                        curr_URL, new AsyncImageLoader2.BitmapCallback() {
                    @Override
                    public void bitmapLoaded(Bitmap imageBitmap,
                                             String imageUrl) {
                        ImageView imageViewByTag = (ImageView) listview
                                .findViewWithTag(imageUrl);
                        if (imageViewByTag != null && imageBitmap != null) {
                            imageViewByTag.setImageBitmap(imageBitmap);
                        }
                    }
                });

                // The placeholder is set again when nothing is available yet, so the view stays on
                // the default icon until the callback replaces it.
                if (cachedImage != null) {
                    SiteImage.setImageBitmap(cachedImage);
                } else {
                    SiteImage.setImageResource(R.drawable.default_load_icon);
                }

                // Clears any listener left by the previous note before a new one is possibly
                // attached.
                SiteImage.setOnClickListener(null);
                // The dialog gets the full picture path list rather than the thumbnail, and is
                // offered only when that list is non-empty; a thumbnail with no picture paths
                // stays unclickable.
                if (siteNote.getNotePicPath() != null
                        && siteNote.getNotePicPath().size() > 0) {
                    SiteImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AlertImageDialog dialog = new AlertImageDialog(
                                    context, siteNote.getNotePicPath());
                            dialog.show();
                        }
                    });
                }
            } else {
                SiteImage.setVisibility(View.GONE);
            }

            // Clears players added for the previous note before adding this note's players.
            viewCache.getNoteSoundRecordView().removeAllViews();
            if (siteNote.getSoundRecordPath() != null
                    && siteNote.getSoundRecordPath().size() > 0) {
                // One player per sound URL, each tagged with its own URL, so the file callback can
                // find it by that tag. Two sounds mean two players side by side.
                for (String soundUrl : siteNote.getSoundRecordPath()) {
                    RecorderPlayView playView = new RecorderPlayView(context);
                    playView.setTag(soundUrl);
                    // loadFile returns a local path when the file is already available, or null,
                    // in which case fileLoaded later sets the path on the player found by tag.
                    String filePath = asyncFilesLoader.loadFile(context,
                            soundUrl, new AsyncFilesLoader.FilePathCallback() {

                                @Override
                                public void fileLoaded(String locatoinPath,
                                                       String imageUrl) {
                                    RecorderPlayView imageViewByTag = (RecorderPlayView) listview
                                            .findViewWithTag(imageUrl);
                                    if (imageViewByTag != null
                                            && locatoinPath != null) {
                                        imageViewByTag.setMp3Path(locatoinPath);
                                    }
                                }
                            });
                    // Without a path the player is still added; it gets its file only if the
                    // callback finds it.
                    if (filePath != null) {
                        playView.setMp3Path(filePath);
                    }
                    // All players share recordLayout, so each is 60x60 with a 5-pixel top margin.
                    viewCache.getNoteSoundRecordView().addView(playView,
                            recordLayout);
                }
            }

        } else {
            viewCache.getImageAndSoundView().setVisibility(View.GONE);
        }

        // The end section is always made visible; only its contents are cleared when the note has
        // no end data.
        View end_view = viewCache.getEndNoteLayout();
        end_view.setVisibility(View.VISIBLE);
        // The end time goes through the same separator rules as the start time, using the same
        // year.
        String endTime = siteNote.getEndNoteTime();
        String endAddress = "";
        if (endTime != null) {
            if (endTime.indexOf("/") > -1) {
                endTime = Configure.DataConvert(endTime, "/", year + "");
            } else if (endTime.indexOf("-") > -1) {
                endTime = Configure.DataConvert(endTime, "-", year + "");
            }
        }
        if (siteNote.getEndNoteAddress() != null
                && siteNote.getEndNoteAddress().length() > 0) {
            // Unlike the start time, a space comes before 在 here.
            endTime += " 在";
            endAddress = siteNote.getEndNoteAddress();
        }
        // The sign-out label is appended under the same rule as the sign-in label, independent of
        // the end address.
        if (CommonUtil.isQiandaoQiantui(siteNote.getTaskTypeName())) {
            endAddress += " 下班签退";
        }
        // End fields are rebuilt from scratch, or the container is hidden when the note has none.
        if (siteNote.getEndFieldInfos() != null
                && siteNote.getEndFieldInfos().size() > 0) {
            viewCache.getEndNoteFiledView().setVisibility(View.VISIBLE);
            viewCache.getEndNoteFiledView().removeAllViews();
            for (FieldInfo fieldInfo : siteNote.getEndFieldInfos()) {
                viewCache
                        .getEndNoteFiledView()
                        .addView(
                                getFiledView(fieldInfo.getFieldName() + ": ",
                                        fieldInfo.getFieldValue()));
            }
        } else {
            viewCache.getEndNoteFiledView().setVisibility(View.GONE);
        }

        // The end media area follows the start section's rules, using the end picture, thumbnail
        // and sound lists.
        if ((siteNote.getEndNotePicPath() != null && siteNote
                .getEndNotePicPath().size() > 0)
                || (siteNote.getEndSoundRecordPath() != null && siteNote
                .getEndSoundRecordPath().size() > 0)) {
            viewCache.getEndNoteImageAndSoundView().setVisibility(View.VISIBLE);

            ImageView SiteImage = viewCache.getEndImageView();
            SiteImage.setVisibility(View.VISIBLE);
            SiteImage.setImageResource(R.drawable.default_load_icon);
            String curr_URL = siteNote.getEndNoteThumbPic();
            if (curr_URL != null && curr_URL.trim().length() > 0) {
                SiteImage.setTag(curr_URL);
                Bitmap cachedImage = asyncImageLoader.loadBitmap(context,
                        curr_URL, new AsyncImageLoader2.BitmapCallback() {
                    @Override
                    public void bitmapLoaded(Bitmap imageBitmap,
                                             String imageUrl) {
                        ImageView imageViewByTag = (ImageView) listview
                                .findViewWithTag(imageUrl);
                        if (imageViewByTag != null && imageBitmap != null) {
                            imageViewByTag.setImageBitmap(imageBitmap);
                        }
                    }
                });

                if (cachedImage != null) {
                    SiteImage.setImageBitmap(cachedImage);
                } else {
                    SiteImage.setImageResource(R.drawable.default_load_icon);
                }

                // Clears a listener left by a recycled row, so the end thumbnail opens only this
                // note's end pictures.
                SiteImage.setOnClickListener(null);
                if (siteNote.getEndNotePicPath() != null
                        && siteNote.getEndNotePicPath().size() > 0) {
                    SiteImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AlertImageDialog dialog = new AlertImageDialog(
                                    context, siteNote.getEndNotePicPath());
                            dialog.show();
                        }
                    });
                }
            } else {
                SiteImage.setVisibility(View.GONE);
            }
            // Clears end players left by the previous note before this note's players are added.
            viewCache.getEndNoteSoundRecordView().removeAllViews();
            if (siteNote.getEndSoundRecordPath() != null
                    && siteNote.getEndSoundRecordPath().size() > 0) {
                for (String soundUrl : siteNote.getEndSoundRecordPath()) {
                    RecorderPlayView playView = new RecorderPlayView(context);
                    playView.setTag(soundUrl);
                    String filePath = asyncFilesLoader.loadFile(context,
                            soundUrl, new AsyncFilesLoader.FilePathCallback() {

                                @Override
                                public void fileLoaded(String locatoinPath,
                                                       String imageUrl) {
                                    RecorderPlayView imageViewByTag = (RecorderPlayView) listview
                                            .findViewWithTag(imageUrl);
                                    if (imageViewByTag != null
                                            && locatoinPath != null) {
                                        imageViewByTag.setMp3Path(locatoinPath);
                                    }
                                }
                            });
                    if (filePath != null) {
                        playView.setMp3Path(filePath);
                    }
                    viewCache.getEndNoteSoundRecordView().addView(playView,
                            recordLayout);
                }
            }

        } else {
            viewCache.getEndNoteImageAndSoundView().setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats null and "" the same, so a missing end time clears the text
        // instead of leaving a recycled row's value.
        if (!TextUtils.isEmpty(endTime)) {
            viewCache.getEndNoteTime().setText(endTime);
        } else {
            viewCache.getEndNoteTime().setText("");
        }
        // An empty end address is set to "" explicitly for the same reason.
        if (!TextUtils.isEmpty(endAddress)) {
            viewCache.getEndNoteAddress().setText(endAddress);
        } else {
            viewCache.getEndNoteAddress().setText("");
        }

        return view;
    }

    /**
     * Builds one field row as a TextView with gray title text followed by black value text, parsed
     * from a small HTML string.
     */
    private View getFiledView(String title, String vale) {
        TextView view = new TextView(context);
        view.setText(title);
        // setTextSize with no unit argument uses scaled pixels, so 16 follows the user's font
        // scale.
        view.setTextSize(16);
        // Only the value passes through CommonUtil.htmlCheck before going into the HTML; the title
        // is inserted as it is.
        String htmlString = "<body style=\"word-break:break-all;\"><font color=\"gray\">" + title + " </font><font color=\"black\" >"
                + CommonUtil.htmlCheck(vale) + "</font></body>";
        // This replaces the plain title set above, so only the styled text is shown.
        view.setText(Html.fromHtml(htmlString));
        return view;
    }

    /**
     * Holds a row view and looks up each child lazily: a getter calls findViewById the first time
     * it is used and returns the stored reference after that.
     */
    public final class ViewCache {

        View baseView;
        ImageView userHeadView;
        TextView userNameView;

        View startNoteLayout;
        LinearLayout noteFiledView;
        TextView startNoteTime;
        TextView startNoteAddress;
        View imageAndSoundView;
        ImageView imageView;
        Button btnNoteOver;
        LinearLayout noteSoundRecordView;

        View endNoteLayout;
        LinearLayout endNoteFiledView;
        TextView endNoteTime;
        TextView endNoteAddress;
        View endNoteImageAndSoundView;
        LinearLayout endNoteSoundRecordView;
        ImageView endImageView;

        /**
         * Only the root view is stored here; the child fields stay null until their getters first
         * run.
         */
        public ViewCache(View baseView) {
            this.baseView = baseView;
        }

        /**
         * Looks up R.id.image_user_head once, then keeps returning the same ImageView.
         */
        public ImageView getUserHeadView() {
            if (userHeadView == null) {
                userHeadView = (ImageView) baseView
                        .findViewById(R.id.image_user_head);
            }
            return userHeadView;
        }

        /**
         * A setter replaces the cached reference, and the getter then returns it without searching
         * baseView.
         */
        public void setUserHeadView(ImageView userHeadView) {
            this.userHeadView = userHeadView;
        }

        public TextView getUserNameView() {
            if (userNameView == null) {
                userNameView = (TextView) baseView.findViewById(R.id.tv_userName);
            }
            return userNameView;
        }

        public void setUserNameView(TextView userNameView) {
            this.userNameView = userNameView;
        }

        public View getStartNoteLayout() {
            if (startNoteLayout == null) {
                startNoteLayout = (View) baseView
                        .findViewById(R.id.start_note_layout);
            }
            return startNoteLayout;
        }

        public void setStartNoteLayout(View startNoteLayout) {
            this.startNoteLayout = startNoteLayout;
        }

        /**
         * Returns the container that getView empties and refills with field rows for the start
         * section.
         */
        public LinearLayout getNoteFiledView() {
            if (noteFiledView == null) {
                noteFiledView = (LinearLayout) baseView
                        .findViewById(R.id.linear_note_fieldInfos_layout);
            }
            return noteFiledView;
        }

        public void setNoteFiledView(LinearLayout noteFiledView) {
            this.noteFiledView = noteFiledView;
        }

        public TextView getStartNoteTime() {
            if (startNoteTime == null) {
                startNoteTime = (TextView) baseView
                        .findViewById(R.id.sitemanage_start_time);
            }
            return startNoteTime;
        }

        public void setStartNoteTime(TextView startNoteTime) {
            this.startNoteTime = startNoteTime;
        }

        public TextView getStartNoteAddress() {
            if (startNoteAddress == null) {
                startNoteAddress = (TextView) baseView
                        .findViewById(R.id.sitemanage_start_address);
            }
            return startNoteAddress;
        }

        public void setStartNoteAddress(TextView startNoteAddress) {
            this.startNoteAddress = startNoteAddress;
        }

        /**
         * Returns the media container that getView shows or hides as a whole, depending on whether
         * the note has pictures or sounds.
         */
        public View getImageAndSoundView() {
            if (imageAndSoundView == null) {
                imageAndSoundView = (View) baseView
                        .findViewById(R.id.linear_note_imageAndSound_layout);
            }
            return imageAndSoundView;
        }

        public void setImageAndSoundView(View imageAndSoundView) {
            this.imageAndSoundView = imageAndSoundView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public ImageView getImageView() {
            if (imageView == null) {
                imageView = (ImageView) baseView.findViewById(R.id.siteImage);
            }
            return imageView;
        }

        /**
         * Returns the container that holds one RecorderPlayView per start sound URL.
         */
        public LinearLayout getNoteSoundRecordView() {
            if (noteSoundRecordView == null) {
                noteSoundRecordView = (LinearLayout) baseView
                        .findViewById(R.id.linear_note_soundRecord_layout);
            }
            return noteSoundRecordView;
        }

        public void setNoteSoundRecordView(LinearLayout noteSoundRecordView) {
            this.noteSoundRecordView = noteSoundRecordView;
        }

        /**
         * getView makes this layout visible on every call.
         */
        public View getEndNoteLayout() {
            if (endNoteLayout == null) {
                endNoteLayout = (View) baseView
                        .findViewById(R.id.end_note_layout);
            }
            return endNoteLayout;
        }

        public void setEndNoteLayout(View endNoteLayout) {
            this.endNoteLayout = endNoteLayout;
        }

        /**
         * Returns the container that is emptied and refilled with the end section's field rows.
         */
        public LinearLayout getEndNoteFiledView() {
            if (endNoteFiledView == null) {
                endNoteFiledView = (LinearLayout) baseView
                        .findViewById(R.id.linear_endnote_fieldInfos_layout);
            }
            return endNoteFiledView;
        }

        public void setEndNoteFiledView(LinearLayout endNoteFiledView) {
            this.endNoteFiledView = endNoteFiledView;
        }

        public TextView getEndNoteTime() {
            if (endNoteTime == null) {
                endNoteTime = (TextView) baseView
                        .findViewById(R.id.sitemanage_end_time);
            }
            return endNoteTime;
        }

        public void setEndNoteTime(TextView endNoteTime) {
            this.endNoteTime = endNoteTime;
        }

        public TextView getEndNoteAddress() {
            if (endNoteAddress == null) {
                endNoteAddress = (TextView) baseView
                        .findViewById(R.id.sitemanage_end_address);
            }
            return endNoteAddress;
        }

        public void setEndNoteAddress(TextView endNoteAddress) {
            this.endNoteAddress = endNoteAddress;
        }

        /**
         * Returns the end media container, shown or hidden as a whole, like the start one.
         */
        public View getEndNoteImageAndSoundView() {
            if (endNoteImageAndSoundView == null) {
                endNoteImageAndSoundView = (View) baseView
                        .findViewById(R.id.linear_endnote_imageAndSound_layout);
            }
            return endNoteImageAndSoundView;
        }

        public void setEndNoteImageAndSoundView(View endNoteImageAndSoundView) {
            this.endNoteImageAndSoundView = endNoteImageAndSoundView;
        }

        /**
         * Returns the container that holds one RecorderPlayView per end sound URL.
         */
        public LinearLayout getEndNoteSoundRecordView() {
            if (endNoteSoundRecordView == null) {
                endNoteSoundRecordView = (LinearLayout) baseView
                        .findViewById(R.id.linear_endnote_soundRecord_layout);
            }
            return endNoteSoundRecordView;
        }

        public void setEndNoteSoundRecordView(
                LinearLayout endNoteSoundRecordView) {
            this.endNoteSoundRecordView = endNoteSoundRecordView;
        }

        /**
         * Looks up R.id.end_siteImage, the end thumbnail, separately from the start thumbnail at
         * R.id.siteImage.
         */
        public ImageView getEndImageView() {
            if (endImageView == null) {
                endImageView = (ImageView) baseView.findViewById(R.id.end_siteImage);
            }
            return endImageView;
        }

        /**
         * Overrides the cached end thumbnail view; the parameter name differs from the field name,
         * but the assignment targets endImageView.
         */
        public void setEndImageView(ImageView imageView) {
            this.endImageView = imageView;
        }

    }

}
