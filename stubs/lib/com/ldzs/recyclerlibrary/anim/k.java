// Stand-in for the recycler library's item animator: the support library's DefaultItemAnimator.
package com.ldzs.recyclerlibrary.anim;

import android.support.v7.widget.DefaultItemAnimator;

public class k extends DefaultItemAnimator {
}
