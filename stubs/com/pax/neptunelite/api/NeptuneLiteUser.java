// Stand-in for PAX's NeptuneLite entry point (com.pax.neptunelite.api, not in any registry). Plain: its printer
// gathers what it is given and start() hands the job to the log (there is no PAX print head here).
package com.pax.neptunelite.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.pax.dal.IDAL;
import com.pax.dal.IPrinter;

public class NeptuneLiteUser {
    private static final NeptuneLiteUser instance = new NeptuneLiteUser();

    public static NeptuneLiteUser getInstance() {
        return instance;
    }

    public IDAL getDal(Context context) throws Exception {
        StringBuilder job = new StringBuilder();
        IPrinter printer = new IPrinter() {
            public void init() {
                job.setLength(0);
            }

            // The charset is ignored here; the PAX printer uses it to encode str.
            public void printStr(String str, String charset) {
                job.append(str);
            }

            public void printBitmap(Bitmap bitmap) {
                job.append("[bitmap ").append(bitmap.getWidth()).append('x').append(bitmap.getHeight()).append("]\n");
            }

            public int start() {
                Log.i("PAX", job.toString());
                job.setLength(0);
                return 0;
            }
        };
        return () -> printer;
    }
}
