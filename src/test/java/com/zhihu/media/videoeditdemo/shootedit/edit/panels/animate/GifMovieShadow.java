package com.zhihu.media.videoeditdemo.shootedit.edit.panels.animate;

import android.graphics.Movie;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric's legacy graphics decode no GIF into a Movie (decodeFile gives null); this one
 * reads a GIF's length as the sum of its frame delays, as the platform's decoder reports it.
 */
@Implements(Movie.class)
public class GifMovieShadow {

    private int duration;

    @Implementation
    protected static Movie nativeDecodeStream(InputStream in) throws IOException {
        byte[] b = in.readAllBytes();
        if (b.length < 6 || b[0] != 'G' || b[1] != 'I' || b[2] != 'F') {
            return null;
        }
        int duration = 0;
        for (int i = 0; i + 5 < b.length; i++) {
            if (b[i] == 0x21 && b[i + 1] == (byte) 0xF9 && b[i + 2] == 4) {
                duration += ((b[i + 4] & 0xFF) | (b[i + 5] & 0xFF) << 8) * 10;
            }
        }
        Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
        ((GifMovieShadow) Shadow.extract(movie)).duration = duration;
        return movie;
    }

    @Implementation
    protected int duration() {
        return duration;
    }
}
