/*
 * Holds one application entry, a control code and a full URL, as a metadata entry that can be
 * written to a parcel and rebuilt from one.
 */
package ait;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.Assertions;

public final class AitDescriptor implements Metadata.Entry {
    public static final Parcelable.Creator<AitDescriptor> CREATOR =
            new Parcelable.Creator<AitDescriptor>() {
                @Override
                public AitDescriptor createFromParcel(Parcel in) {
                    // The URL is read before the int because writeToParcel writes it first, so the
                    // two methods must keep the same order; a null string fails the not-null
                    // check.
                    String url = Assertions.checkNotNull(in.readString());
                    int controlCode = in.readInt();
                    return new AitDescriptor(controlCode, url);
                }

                @Override
                public AitDescriptor[] newArray(int size) {
                    return new AitDescriptor[size];
                }
            };

    public final int controlCode;
    public final String url;

    public AitDescriptor(int controlCode, String url) {
        this.controlCode = controlCode;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Ait(controlCode=" + controlCode + ",url=" + url + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(controlCode);
    }
}
