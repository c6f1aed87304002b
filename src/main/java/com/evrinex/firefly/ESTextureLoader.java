/*
 * Creates OpenGL textures and shares them through one string-keyed cache of ESTextureInfo records.
 * Text textures are drawn into an alpha-only bitmap padded to powers of two and uploaded through
 * the static gl handle. File and resource textures are read whole into bytes and built by
 * nativeCreateTexture. A cache hit adds a reference instead of creating anything, and
 * ReleaseTexture finds an entry by texture ID, drops a reference and deletes the GL texture at
 * zero, so gl must be set before text textures are made or any are released.
 */
package com.evrinex.firefly;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.khronos.opengles.GL10;

public class ESTextureLoader {

    //////////////////////////////////////////////////////////////////
    //
    // Text generation
    //
    //////////////////////////////////////////////////////////////////

    private static Paint CreateTextPaint() {

        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);

        return paint;
    }

    // Compute the rectangle needed to hold a truncated text string
    // fontName currently unsupported
    public static ESTextureInfo TextSize( String fontName, int fontSize, String text, int maxWidth )
    {
        Paint paint = CreateTextPaint();
        paint.setTextSize( fontSize );

        // Height is the rounded-up ascent plus descent, and the baseline sits ascent pixels down.
        int     ascent     = (int)Math.ceil(-paint.ascent());
        int     descent    = (int)Math.ceil( paint.descent());
        int     textWidth  = (int)Math.ceil(paint.measureText(text));
        int     textHeight = ascent+descent;

        // Shorten the text and append an ellipsis until it fits into maxWidth
        int     maxChars  = (int)Math.ceil(paint.measureText("..."));
        // Each pass keeps about maxWidth/textWidth of the characters, minus three for the
        // ellipsis, then measures again. For example, maxWidth 100, textWidth 200 and 40 chars
        // keep 17 chars plus "...". The loop ends once the text fits, or at once if maxWidth is no
        // wider than the ellipsis.
        while( maxWidth > maxChars && maxWidth < textWidth ) {
            text = text.substring( 0, (int)((((float)maxWidth)/((float)textWidth)*(float)text.length()) - 3) ) + "...";
            textWidth = (int)Math.ceil(paint.measureText(text));
        }

        // Round the surface size up to a power of 2
        int textureWidth = textWidth;
        // (n-1 & n) is nonzero only when n is not a power of two, so 100 becomes 128 while 64
        // stays. The loop doubles from 1 until it reaches the size.
        if( (textureWidth != 1) && ((textureWidth - 1 & textureWidth) > 0) ) {
            textureWidth = 1;
            while( textureWidth < textWidth )
                textureWidth *= 2;
        }

        int textureHeight = textHeight;
        if( (textureHeight != 1) && ((textureHeight - 1 & textureHeight) > 0) ) {
            textureHeight = 1;
            while( textureHeight < textHeight )
                textureHeight *= 2;
        }

        ESTextureInfo textureInfo = new ESTextureInfo();

        // ID 0 marks a size-only result: no GL texture is made and nothing is cached.
        textureInfo.textureID  = 0;

        textureInfo.width  = textureWidth;
        textureInfo.height = textureHeight;
        textureInfo.textWidth = textWidth;
        textureInfo.textHeight = textHeight;

        return textureInfo;
    }

    //
    // Create a text texture on the fly
    // Cache maps generated texture IDs
    // Keys on: font name, text, size, max width
    //
    public ESTextureInfo CreateTextTexture(String fontName, int fontSize, String text, int maxWidth)
    {
        // maxWidth is part of the key, so the same text truncated to different widths gets
        // separate textures. Text keys share the hash with file-name keys.
        String key = fontName + text + " " + fontSize + " " + maxWidth;

        ESTextureInfo textureInfo;

        if (textureIDHash.containsKey(key)) {
            textureInfo = textureIDHash.get(key);
            textureInfo.Reuse();
            return textureInfo;
        }

        Paint paint = CreateTextPaint();
        paint.setTextSize( fontSize );

        int     ascent     = (int)Math.ceil(-paint.ascent());
        int     descent    = (int)Math.ceil( paint.descent());
        int     textWidth  = (int)Math.ceil(paint.measureText(text));
        int     textHeight = ascent+descent;

        // Shorten the text and append an ellipsis until it fits into maxWidth
        int     maxChars  = (int)Math.ceil(paint.measureText("..."));
        while( maxWidth > maxChars && maxWidth < textWidth ) {
            // Math.max keeps the cut at zero or above when the ratio is tiny. For example,
            // maxWidth 20, textWidth 400 and 10 chars give -2, so only "..." remains.
            text = text.substring( 0, Math.max(0, (int)((((float)maxWidth)/((float)textWidth)*(float)text.length()) - 3)) ) + "...";
            textWidth = (int)Math.ceil(paint.measureText(text));
        }

        // Round the surface size up to a power of 2
        int textureWidth = Math.max(textWidth, 1);
        if( (textureWidth != 1) && ((textureWidth - 1 & textureWidth) > 0) ) {
            textureWidth = 1;
            while( textureWidth < textWidth )
                textureWidth *= 2;
        }

        int textureHeight = textHeight;
        if( (textureHeight != 1) && ((textureHeight - 1 & textureHeight) > 0) ) {
            textureHeight = 1;
            while( textureHeight < textHeight )
                textureHeight *= 2;
        }

        // Create and render the text
        Bitmap bitmapTmp = Bitmap.createBitmap( textureWidth, textureHeight, Bitmap.Config.ALPHA_8 );
        Canvas canvas = new Canvas(bitmapTmp);

        bitmapTmp.eraseColor(0);
        // Drawing at x 0 with the baseline at ascent puts the text in the top-left textWidth by
        // textHeight area of the texture.
        canvas.drawText(text, 0, ascent, paint);

        int []  textures          = new int[1];
        int     currentTexture    = -1;

        // Needs the static gl with a current context. Filtering and wrap are set on the bound
        // texture before the upload, and the bitmap is recycled after texImage2D because GL then
        // holds its own copy.
        gl.glGenTextures(1, textures, 0);
        currentTexture = textures[0] ;
        gl.glBindTexture(GL10.GL_TEXTURE_2D, currentTexture);

        gl.glTexParameterf ( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf ( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
        gl.glTexParameterf ( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT );
        gl.glTexParameterf ( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT );

        gl.glBindTexture(GL10.GL_TEXTURE_2D, currentTexture);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmapTmp, 0);
        bitmapTmp.recycle();

        textureInfo = new ESTextureInfo();

        textureInfo.textureID   = currentTexture;
        textureInfo.width       = textureWidth;
        textureInfo.height      = textureHeight;
        textureInfo.textWidth   = textWidth;
        textureInfo.textHeight  = textHeight;

        // Cached with the refCount of one set by the constructor, which stands for this caller's
        // reference.
        textureIDHash.put(key, textureInfo);

        return textureInfo;
    }

    //////////////////////////////////////////////////////////////////
    //
    // Constructor
    //
    //////////////////////////////////////////////////////////////////

    public ESTextureLoader(Resources resources, RenderCapabilities renderCaps)
    {
        mResource = resources;
        mRenderCaps = renderCaps;

        textureIDHash = new Hashtable<String, ESTextureInfo>();
    }

    //////////////////////////////////////////////////////////////////
    //
    // Texture loading
    //
    //////////////////////////////////////////////////////////////////

    private native ESTextureInfo nativeCreateTexture(byte[] textureDescription, boolean repeatS, float maxWidth, int materialType);

    public ESTextureInfo CreateTexture(boolean isResource, String fileName, boolean repeat, float maxWidth, int materialType)
    {
        // File textures are keyed by fileName alone, so later requests for the same name get the
        // cached record whatever repeat, maxWidth or materialType they pass.
        if (textureIDHash.containsKey(fileName)) {

            ESTextureInfo textureInfo = textureIDHash.get(fileName);
            textureInfo.Reuse();
            return textureInfo;
        }

        InputStream in = null;
        try {
            long        length;

            if (isResource) {
                // With null type and package, getIdentifier resolves fileName only when it is a
                // full package:type/entry resource name.
                AssetFileDescriptor fd = mResource.openRawResourceFd(mResource.getIdentifier(fileName, null, null));
                in = fd.createInputStream();
                length = fd.getLength();
            }
            else {
                File file = new File(fileName);
                in = new FileInputStream(file);
                length = file.length();
            }

            // Java arrays take an int length, so anything longer than Integer.MAX_VALUE bytes
            // returns null.
            if (length > Integer.MAX_VALUE) {
                return null;
            }

            byte textureDescription[] = new byte[(int)length];

            // One read must deliver the whole length, and a short read returns null instead of
            // passing partial bytes to native code. The finally block closes the stream on every
            // path.
            if (in.read(textureDescription, 0, (int)length) != (int)length) {
                return null;
            }

            final ESTextureInfo ti = nativeCreateTexture(textureDescription, repeat, maxWidth, materialType);

            // A null native result is returned without being cached.
            if (ti == null)
                return null;

            textureIDHash.put(fileName, ti);

            in.close();

            return ti;
        }
        catch (FileNotFoundException fne) {
            fne.printStackTrace();
            return null;
        }
        catch (IOException ie) {
            ie.printStackTrace();
            return null;
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException ce) {
                    ce.printStackTrace();
                }
            }
        }
    }

    public boolean ReleaseTexture( int textureID)
    {
        // Scans every cached entry, text and file alike, for a matching texture ID. For example, a
        // texture handed out twice has refCount 2, so the first release only decrements it and the
        // second removes the key and deletes the GL texture. Returns false when no entry has the
        // ID.
        Enumeration<String> keys = textureIDHash.keys();

        while( keys.hasMoreElements() ) {

            String currentKey  = keys.nextElement();
            ESTextureInfo value = textureIDHash.get(currentKey);

            if (textureID == value.textureID) {

                --value.refCount;

                if (value.refCount == 0 ) {
                    textureIDHash.remove(currentKey);
                    int [] tmpTextures = new int[]{textureID};
                    gl.glDeleteTextures(1, tmpTextures, 0);
                }
                return true;
            }
        }
        return false;
    }

    //////////////////////////////////////////////////////////////////
    //
    // Fields
    //
    //////////////////////////////////////////////////////////////////

    public  static GL10                     gl;
    private Resources                       mResource;

    // Save the generated texture IDs
    private Hashtable<String, ESTextureInfo> textureIDHash;

    // Current render capabilities
    private RenderCapabilities              mRenderCaps;

    @Override
    protected void finalize() throws Throwable {
        try {
            // When the loader is collected, checks that every texture was released. The check runs
            // only when assertions are enabled.
            assert textureIDHash.size() == 0;
        }
        finally {
            super.finalize();
        }
    }

}
