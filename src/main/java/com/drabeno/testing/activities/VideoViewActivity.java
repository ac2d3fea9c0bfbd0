/*
 * Plays one video file, whose path arrives as the "path" intent extra, in a looping VideoView
 * sized to fit its container while keeping the video's aspect ratio. Floating actions set a frame
 * of the video as wallpaper, copy the file into a gallery folder through addVideoToGallery, or
 * share it. Playback follows the lifecycle: onResume starts it, onPause pauses it and onDestroy
 * stops it, while the completion listener restarts it so the video repeats.
 */
package com.drabeno.testing.activities;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.github.clans.fab.FloatingActionButton;
import com.drabeno.testing.R;
import com.drabeno.testing.ads.AdIntegration;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class VideoViewActivity extends AdIntegration {
    private VideoView mVideoView;
    /**
     * Filled only on Marshmallow and later, inside the prepared callback.
     */
    private PlaybackParams params;
    private RelativeLayout mSurfaceLayout;
    ImageView imageView;
    FloatingActionButton fbSave, fbShare, fbWallpaper;
    String videoUri;
    LinearLayout layout_banner;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        layout_banner = findViewById(R.id.layout_banner);
        super.showAdd(this, layout_banner);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        mVideoView = findViewById(R.id.video_player);

        imageView = findViewById(R.id.detail_imageViews);

        mSurfaceLayout = findViewById(R.id.layout_surface_view);
        // The same string is parsed as a URI for playback and used directly as a file path by the
        // wallpaper, save and share actions.
        videoUri = getIntent().getStringExtra("path");
        mVideoView.clearFocus();

        mVideoView.setVideoURI(Uri.parse(videoUri));
        mVideoView.requestFocus();
        MediaController mediaController = new MediaController(this);
        // The controller's bar is positioned relative to the video view.
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mMediaPlayer) {

                // Fits the video inside the surface layout: a video relatively wider than the
                // layout takes its full width, otherwise its full height. For a 1920 by 1080 video
                // in a 1080 by 1920 layout, the proportions are 1.78 and 0.56, so the view becomes
                // 1080 wide and 607 high.
                float videoProportion = (float) mMediaPlayer.getVideoWidth() / (float) mMediaPlayer.getVideoHeight();

                int screenWidth = mSurfaceLayout.getWidth();
                int screenHeight = mSurfaceLayout.getHeight();
                float screenProportion = (float) screenWidth / (float) screenHeight;

                //Get the VideoView layout parameters
                ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();

                if (videoProportion > screenProportion) {
                    lp.width = screenWidth;
                    lp.height = (int) ((float) screenWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * (float) screenHeight);
                    lp.height = screenHeight;
                }
                mVideoView.setLayoutParams(lp);

                try {
                    // PlaybackParams exists only from Marshmallow on; a new instance carries
                    // default settings, and if the player rejects it, either caught exception is
                    // only printed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        params = new PlaybackParams();
                        mMediaPlayer.setPlaybackParams(params);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the completion listener is not invoked for it.
                return true;
            }
        });

        // On video complete called when the file/video complete the playing
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion makes the video loop until the activity pauses or is
                // destroyed.
                mVideoView.start();
            }
        });

        //fab buttons
        fbSave = findViewById(R.id.fb_save);
        fbShare = findViewById(R.id.fb_share);
        fbWallpaper = findViewById(R.id.fb_wallpaper);

        //set wallpaper FAB
        fbWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //set as wallpaper code
                // A video file does not decode as an image, so the wallpaper is one of its frames.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(videoUri);
                // With no time given, the retriever picks the frame itself. The retriever is
                // released before the wallpaper call because only the bitmap is needed afterwards,
                // and unlike the image screen this action does not close the activity.
                Bitmap frame = retriever.getFrameAtTime();
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(VideoViewActivity.this);
                try {
                    retriever.release();
                    wallpaperManager.setBitmap(frame);
                } catch (IOException e) {
                    // A failed wallpaper call is only logged, and no toast is shown.
                    Log.e("Wallpaper", "Cannot set image as wallpaper", e);
                }
            }
        });

        //save to gallery fab
        fbSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addVideoToGallery(getApplicationContext(), videoUri);
            }
        });

        //share fb button
        fbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(videoUri);
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Nougat on, the file is shared through the FileProvider whose authority
                    // is the package name plus ".provider"; earlier versions pass a URI parsed
                    // from the path.
                    File f = new File(Uri.parse(file.getPath()).getPath());
                    uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", f);
                } else {
                    uri = Uri.parse(file.getPath());
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Video");
                shareIntent.putExtra(Intent.EXTRA_TITLE, "Enjoy the Video");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // Opens the chooser as a separate document in the recents list.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.str_share_this_video)));
            }
        });

    }

    @Override
    public void onPause() {
        // Pausing keeps the playback position, so onResume continues from it rather than starting
        // over.
        mVideoView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // On first launch onResume follows onCreate, so this call also begins playback of the URI
        // set there.
        mVideoView.start();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        mVideoView.stopPlayback();
        super.onDestroy();
    }

    /**
     * Uses the same downscale rule as ImageViewActivity: 1 when the image already fits, otherwise
     * the smaller rounded ratio of height and width to their limits. For example, 3000 high and
     * 4000 wide against 1920 by 2160 gives min(2, 2) = 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = Math.min(heightRatio, widthRatio);


        }
        return inSampleSize;
    }

    /**
     * Copies the file into the statusDownloder folder under FbDownloader on external storage and
     * keeps its file name, so a repeat save overwrites the earlier copy.
     */
    public static void addVideoToGallery(Context context, String absolutePath) {
        File rootPath = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "FbDownloader");

        // mkdir makes only one level, so the parent must be created before the subfolder.
        if (!rootPath.exists()) {
            rootPath.mkdir();
        }
        File fromFile = new File(absolutePath);

        String toPath = rootPath +"/statusDownloder"+"/";

        File toFile = new File(toPath);
        if (!toFile.exists()){
            toFile.mkdir();
        }

        File out = new File(toFile.getAbsolutePath() + File.separator + fromFile.getName());
        try {
            FileUtils.copyFile(fromFile,out);
            // A video does not decode as an image, so the copy is handed to the media scanner.
            MediaScannerConnection.scanFile(context, new String[]{out.getAbsolutePath()}, null, null);
            Toast.makeText(context, "Status has been saved successfully!", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // If the copy fails, the error is only printed, and neither the scan nor the toast
            // runs.
            e.printStackTrace();
        }
    }

}
