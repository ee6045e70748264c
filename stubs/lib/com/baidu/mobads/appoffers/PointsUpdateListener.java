// Plain stand-in for Baidu's offer wall PointsUpdateListener.
package com.baidu.mobads.appoffers;

public interface PointsUpdateListener {
    void onPointsUpdateSuccess(int points);

    void onPointsUpdateFailed(String message);
}
