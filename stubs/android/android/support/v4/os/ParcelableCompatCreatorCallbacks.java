// Stand-in for the Android Support Library v4 (22.1.1, which the served image slider com.daimajia.slider 1.1.5 is built
// against; no registry here serves it): the members the slider calls, on the framework's own API.
package android.support.v4.os;

import android.os.Parcel;

public interface ParcelableCompatCreatorCallbacks<T> {
    T createFromParcel(Parcel in, ClassLoader loader);

    T[] newArray(int size);
}
