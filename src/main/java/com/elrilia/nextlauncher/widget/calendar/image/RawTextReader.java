/*
 * Loads a short text from a raw resource and returns it trimmed, falling back to "1" when reading
 * fails; the stream is closed whenever it was opened.
 */
package com.elrilia.nextlauncher.widget.calendar.image;

import android.content.Context;

import com.elrilia.nextlauncher.widget.calendar.R;

import java.io.IOException;
import java.io.InputStream;

public final class RawTextReader {
    
    /**
     * Reads up to 64 bytes of the raw "svn" resource as text; returns "1" if
     * it can't be read.
     */
    public static String readRawText(Context context) {
        InputStream is = null;
        String versionInfo = "1";

        byte[] tmpBuf = new byte[64];
        try {
            is = context.getResources().openRawResource(R.raw.svn);
            // One read fills at most 64 bytes; an empty resource makes read return -1, so the
            // array allocation below throws and the catch keeps "1".
            int length = is.read(tmpBuf);
            byte[] actualBuf = new byte[length];
            for (int j = 0; j < length; j++) {
                actualBuf[j] = tmpBuf[j];
            }
            // Decodes with the platform default charset, and trim then drops surrounding
            // whitespace and line breaks.
            versionInfo = new String(actualBuf);
            versionInfo = versionInfo.trim();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return versionInfo;
    }
}
