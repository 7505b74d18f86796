package ait;

import android.os.Parcel;
import android.os.Parcelable;

import y0.F0_2;
import y0.s0_2;

/**
 * Immutable pair of an application control code and its complete URL.
 */
public final class AitDescriptor implements S0.a_2.b_2 {
    public static final Parcelable.Creator<AitDescriptor> CREATOR =
            new Parcelable.Creator<AitDescriptor>() {
                @Override
                public AitDescriptor createFromParcel(Parcel in) {
                    // Fields are read in the order writeToParcel writes them, url first and then
                    // controlCode. Changing one side alone misreads the parcel.
                    String url = s1.a_2.e(in.readString());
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
    public s0_2 k() {
        return S0.b_2.b(this);
    }

    @Override
    public void l(F0_2.b_2 formatBuilder) {
        S0.b_2.c(this, formatBuilder);
    }

    @Override
    public byte[] m() {
        return S0.b_2.a(this);
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written.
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
