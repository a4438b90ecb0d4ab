/*
 * Wraps a single certification URL so it can be passed between Android components as a Parcelable.
 * writeToParcel stores the URL as the only value, and the Parcel constructor reads it back when
 * CREATOR unpacks the parcel.
 */
package com.prinero.lotto_module.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CertificationChildBean implements Parcelable {
    @Override
    public String toString() {
        return "CertificationChildBean{" +
                "certificationUrl='" + certificationUrl + '\'' +
                '}';
    }

    public CertificationChildBean(String certificationUrl) {
        this.certificationUrl = certificationUrl;
    }

    public String getCertificationUrl() {
        return certificationUrl;
    }

    public void setCertificationUrl(String certificationUrl) {
        this.certificationUrl = certificationUrl;
    }

    /**
     * The field is public as well as having accessors, so code may read or write it directly; a
     * null URL is written to the parcel and read back as null.
     */
    public String certificationUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.certificationUrl);
    }

    protected CertificationChildBean(Parcel in) {
        this.certificationUrl = in.readString();
    }

    public static final Creator<CertificationChildBean> CREATOR = new Creator<CertificationChildBean>() {
        @Override
        public CertificationChildBean createFromParcel(Parcel source) {
            return new CertificationChildBean(source);
        }

        @Override
        public CertificationChildBean[] newArray(int size) {
            return new CertificationChildBean[size];
        }
    };
}
