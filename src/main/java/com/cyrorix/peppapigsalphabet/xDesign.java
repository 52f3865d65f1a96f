/*
 * Lays out views from a 1920×1080 design grid on the actual screen. init must run first: it sets
 * the size ratios XPx and XPy, the text scale and the bitmap subsampling factor, and every add or
 * set method reads these values. Images are decoded subsampled by rescaleFact and then scaled back
 * up by the same factor, so memory use stays low while the on-screen size stays proportional. Text
 * sizes are scaled against a 320 dpi reference.
 */
package com.cyrorix.peppapigsalphabet;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class xDesign {
    private Activity activity;

    private float XPstandardX=1920;
    private float XPstandardY=1080;

    public int width=0;
    public int height=0;

    public float XPx=0;
    public float XPy=0;

    public float density=0;
    public int dpi=0;
    private float dpiStandard=320;
    public float textScale=0;

    /**
     * Bitmap subsampling divisor. It stays 2 unless setRescale picks a larger value for narrow
     * screens.
     */
    private int rescaleFact=2;

    public xDesign(Activity target){
        activity = target;
    }

    public void init(RelativeLayout screen){
        DisplayMetrics d = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(d);

        width=screen.getWidth();
        height=screen.getHeight();

        // layout not measured yet: fall back to display metrics, swapped for portrait
        if (width == 0 || height==0) {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                width = d.widthPixels;
                height = d.heightPixels;
            } else {
                height = d.widthPixels;
                width = d.heightPixels;
            }
        }

        // Design-to-screen ratios. For example, a width of 1280 gives XPx = 1280/1920 ≈ 0.667, so
        // design x 960 maps to 640 px.
        XPx=width/XPstandardX;
        XPy=height/XPstandardY;
        density=d.density;
        dpi=d.densityDpi;
        // A dpi of 480 gives textScale 320/480 ≈ 0.667.
        textScale=dpiStandard/dpi;
        setRescale();
    }

    /**
     * Must run after width is set. A width in (400, 900] gives a factor of 4, and (240, 400] gives
     * 8. Other widths keep the current value.
     */
    private void setRescale(){
        if(width>400 && width<=900){
            rescaleFact=4;
        }

        if(width>240 && width<=400) {
            rescaleFact = 8;
        }
    }

    public Bitmap decodeSampledBitmapFromResource(Resources res, int resID) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass. Its result is not read, and only the second decode below returns
        // pixels.
        BitmapFactory.decodeResource(res, resID, options);

        // Each dimension shrinks by this factor. For example, a 1000 px wide image with a factor
        // of 4 decodes at 250 px.
        options.inSampleSize = rescaleFact;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resID, options);
    }

    public ImageView scaleImage(ImageView drawImg,int src,float xS,float yS){
        Bitmap bm = decodeSampledBitmapFromResource(activity.getResources(), src);

        int imageWidth = bm.getWidth();
        int imageHeight = bm.getHeight();
        if (imageWidth > 1 && imageHeight > 1) {
            Matrix matrix = new Matrix();

            // resize the bitmap to the required width and height
            xS=rescaleFact*xS;
            yS=rescaleFact*yS;
            matrix.postScale(xS, yS);

            // recreate the new Bitmap and set it back
            bm = Bitmap.createBitmap(bm, 0, 0, imageWidth, imageHeight, matrix, true);
            imageWidth = bm.getWidth();
            imageHeight = bm.getHeight();

            drawImg.setImageBitmap(bm);
        }
        // If the image is 1 px or smaller in either dimension, the bitmap is never set, and the
        // params use the decoded size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        drawImg.setLayoutParams(params);
        return drawImg;
    }

    public ImageView addImage(int id,float xPos,float yPos,int src){
        ImageView drawImg= new ImageView(activity);
        drawImg.setId(id);
        // A top-left pivot keeps any later scaling anchored at the design position.
        drawImg.setPivotX(0);
        drawImg.setPivotY(0);
        drawImg.setX(XPx*xPos);
        drawImg.setY(XPy*yPos);

        float xS=XPx/density;
        float yS=XPy/density;

        return scaleImage(drawImg,src,xS,yS);
    }

    public ImageView setImageSrc(ImageView drawImg,int src){
        float xS=XPx/density;
        float yS=XPy/density;

        return scaleImage(drawImg,src,xS,yS);
    }

    /**
     * The view keeps a reference to the recycled bitmap, so it needs a new source through
     * setImageSrc before it draws again. The cast expects a BitmapDrawable.
     */
    public void destroyBmp(int resID) {
        ImageView drawImg = ((ImageView) activity.findViewById(resID));
        Drawable drawing = drawImg.getDrawable();
        if (drawing != null){
            Bitmap bitmap = ((BitmapDrawable)drawing).getBitmap();
            bitmap.recycle();
        }
    }

    public TextView addText(int id,float xPos,float yPos,String font,int size,int color,String text){
        TextView word=new TextView(activity);

        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/" + font);
        word.setId(id);
        word.setX(XPx *xPos);
        word.setY(XPy *yPos);
        word.setTextColor(color);

        // Sizes are in sp. For example, size 40 at 480 dpi gives about 26.7.
        float textSize=size*textScale;
        word.setTextSize(textSize);
        word.setTypeface(tf);

        word.setText(text);

        return word;
    }

    public TextView setText(TextView word,float xPos,float yPos,String font,int size,int color,String text){
        // The typeface is loaded again from assets/fonts on every call, and the view's id is left
        // unchanged.
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/" + font);
        word.setTextColor(color);

        float textSize=size*textScale;
        word.setTextSize(textSize);
        word.setX(XPx *xPos);
        word.setY(XPy *yPos);
        word.setTypeface(tf);
        word.setText(text);

        return word;
    }
}
