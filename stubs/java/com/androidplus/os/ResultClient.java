// A small stand-in for the outside library androidplus (ResultClient), written from its callers.
package com.androidplus.os;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

/**
 * Carries results from a service back to the component that created it, through an
 * android.os.ResultReceiver. The creator overrides onReceiveResult, which runs on the given
 * handler's thread; the service gets this object as a Parcelable extra and calls send.
 */
public class ResultClient implements Parcelable {

    private final ResultReceiver mReceiver;

    public ResultClient(final Handler handler) {
        // The receiver itself has no handler and posts to the given one: some hosts (Robolectric)
        // deliver a ResultReceiver's results on the sending thread whatever its handler.
        mReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(final int resultCode, final Bundle resultData) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ResultClient.this.onReceiveResult(resultCode, resultData);
                    }
                });
            }
        };
    }

    private ResultClient(Parcel in) {
        mReceiver = ResultReceiver.CREATOR.createFromParcel(in);
    }

    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    public void send(int resultCode, Bundle resultData) {
        mReceiver.send(resultCode, resultData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        mReceiver.writeToParcel(out, flags);
    }

    public static final Creator<ResultClient> CREATOR = new Creator<ResultClient>() {
        @Override
        public ResultClient createFromParcel(Parcel in) {
            return new ResultClient(in);
        }

        @Override
        public ResultClient[] newArray(int size) {
            return new ResultClient[size];
        }
    };
}
