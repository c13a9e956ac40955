// Stand-in for the Twitter client's status update: text and an optional image file.
package b;

import java.io.File;

public class ay {
    final String mText;
    File mMedia;

    public ay(String text) {
        mText = text;
    }

    public void a(File media) {
        mMedia = media;
    }
}
