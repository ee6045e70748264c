// Stand-in for the recycler library's refresh mode enum.
package com.ldzs.recyclerlibrary;

public enum b_2 {
    PULL_FROM_START, PULL_FROM_END, BOTH
}
