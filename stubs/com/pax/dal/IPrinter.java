// Stand-in for the PAX printer interface (com.pax.dal, from PAX's NeptuneLite SDK, not in any registry).
package com.pax.dal;

import android.graphics.Bitmap;

public interface IPrinter {
    void init();

    void printStr(String str, String charset);

    void printBitmap(Bitmap bitmap);

    int start();
}
