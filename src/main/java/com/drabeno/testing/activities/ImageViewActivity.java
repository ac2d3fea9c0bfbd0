/*
 * Shows one image file, whose path arrives as the "path" intent extra, and offers four floating
 * actions on it: delete, set as wallpaper, copy into a gallery folder, and share. The path is read
 * once in onCreate and captured by each click listener, so all four act on the same file. The
 * wallpaper action decodes a scaled copy sized with calculateInSampleSize, and the save action
 * hands the path to addImageToGallery.
 */
package com.drabeno.testing.activities;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.github.clans.fab.FloatingActionButton;
import com.drabeno.testing.R;
import com.drabeno.testing.ads.AdIntegration;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ImageViewActivity extends AdIntegration {
    ImageView imageView;
    FloatingActionButton fbSave, fbShare, fbWallpaper,fbDelete;
    LinearLayout layout_banner;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // From Lollipop on, the layout is drawn behind the status bar; older versions keep the
        // default window layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        layout_banner = findViewById(R.id.layout_banner);
        // Hands this activity and the banner container to the inherited showAdd, so the container
        // has to be looked up first.
        super.showAdd(this, layout_banner);
        imageView = findViewById(R.id.detail_imageViews);
        // Declared final so the anonymous listeners below can capture it.
        final String imageUrl = getIntent().getStringExtra("path");
        // Decodes the image at full size; decodeFile returns null when the path cannot be decoded,
        // which leaves the view empty.
        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
        imageView.setImageBitmap(bitmap);
        //fb buttons
        fbSave = findViewById(R.id.fb_save);
        fbShare = findViewById(R.id.fb_share);
        fbWallpaper = findViewById(R.id.fb_wallpaper);
        fbDelete = findViewById(R.id.fb_delete);

        fbDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(imageUrl);

                Uri uri = null;
                // From Nougat on, the file is addressed through the app's FileProvider, whose
                // authority is the package name plus ".provider"; earlier versions use a URI
                // parsed straight from the path.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File f = new File(Uri.parse(file.getPath()).getPath());
                    uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", f);
                }else{
                    uri = Uri.parse(file.getPath());
                }
                getContentResolver().delete(uri,null,null);
                Toast.makeText(ImageViewActivity.this, "Post Deleted Successfully", Toast.LENGTH_SHORT).show();
                // Closes this screen right after the delete call and its toast.
                onBackPressed();
            }
        });

        fbWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File file = new File(imageUrl);
                Uri uri = null;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File f = new File(Uri.parse(file.getPath()).getPath());
                    uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", f);
                }else{
                    uri=Uri.parse(file.getPath());
                }


                //set as wallpaper code
                DisplayMetrics metrics= new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The decode target is the screen height and twice the screen width; on a 1080 by
                // 1920 portrait screen that is 2160 wide by 1920 high.
                int height = metrics.heightPixels;
                int width= metrics.widthPixels*2;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass only fills outWidth and outHeight without allocating pixels, so
                // the sample size can be chosen before the real decode.
                options.inJustDecodeBounds=true;
                BitmapFactory.decodeFile(imageUrl, options);
                options.inSampleSize=calculateInSampleSize(options,width,height);
                // Must be reset before the second decode, or that call would again return no
                // bitmap.
                options.inJustDecodeBounds=false;
                Bitmap wallpaper = BitmapFactory.decodeFile(imageUrl, options);
                WallpaperManager wallpaperManager=WallpaperManager.getInstance(ImageViewActivity.this);
                try {
                    // setBitmap can throw IOException; on failure only a log entry is written, and
                    // the activity still closes below.
                    wallpaperManager.setBitmap(wallpaper);
                    Toast.makeText(ImageViewActivity.this, "Wallpaper has been set successfully", Toast.LENGTH_SHORT).show();
                }catch (IOException e){
                    Log.e("Wallpaper","Cannot set image as wallpaper",e);
                }
                onBackPressed();
            }
        });


        fbSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addImageToGallery(getApplicationContext(), imageUrl);
            }
        });

        fbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(imageUrl);
                Uri uri = null;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File f = new File(Uri.parse(file.getPath()).getPath());
                    uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", f);
                }else{
                    uri=Uri.parse(file.getPath());
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        });
    }

    /**
     * Returns the factor by which BitmapFactory shrinks the image: 1 when it already fits both
     * limits, otherwise the smaller of the rounded height and width ratios. For a 4000 wide by
     * 3000 high image against limits of 2160 by 1920, the ratios 1.85 and 1.56 both round to 2, so
     * every second pixel is kept. When only one side exceeds its limit, the other ratio can round
     * to 0, and BitmapFactory treats any value below 1 as 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,int reqHeight){
        int height = options.outHeight;
        int width= options.outWidth;
        int inSampleSize=1;

        if (height> reqHeight || width>reqWidth){
            int heightRatio=Math.round((float)height/ (float)reqHeight);
            int widthRatio=Math.round((float)width/(float)reqWidth);
            inSampleSize = Math.min(heightRatio, widthRatio);


        }
        return inSampleSize;
    }

    /**
     * Copies the file into a statusDownloder folder inside FbDownloader at the root of external
     * storage, then adds a decoded copy to the MediaStore image collection. The copy keeps the
     * source file name, so saving the same file twice overwrites the earlier copy.
     */
    public static void addImageToGallery(Context context, String absolutePath){
        File rootPath = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "FbDownloader");

        // mkdir creates only one level, so the parent folder has to exist before the subfolder
        // below is made.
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
            // insertImage compresses the bitmap into a new MediaStore entry with an empty title
            // and description, separate from the copied file.
            MediaStore.Images.Media.insertImage(context.getApplicationContext().getContentResolver(), BitmapFactory.decodeFile(out.getAbsolutePath()), "","");
            Toast.makeText(context, "Status has been saved successfully!", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // If the copy fails, the error is only printed and no toast appears.
            e.printStackTrace();
        }
    }
}
