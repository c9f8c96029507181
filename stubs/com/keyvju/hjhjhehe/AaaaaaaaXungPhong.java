// Stand-in for an outside library that no registry here serves and whose purpose the app's code
// doesn't show: the members MainActivity calls, doing nothing.
package com.keyvju.hjhjhehe;

import android.content.Context;

public class AaaaaaaaXungPhong {

    public AaaaaaaaXungPhong(Context context) {
    }

    public void xungPhongXungPhong() {
    }
}
