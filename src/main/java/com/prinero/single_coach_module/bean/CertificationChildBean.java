/*
 * Parcelable holder for one certification image URL, used as the element type of
 * CertificationParentBean's childList. writeToParcel writes the single string and the protected
 * Parcel constructor reads it back. CREATOR links that constructor to Android's unparceling so the
 * object can be rebuilt.
 */
package com.prinero.single_coach_module.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ExpandableList Child Bean
 */
public class CertificationChildBean implements Parcelable {
    public String certificationUrl;

    public CertificationChildBean(String certificationUrl) {
        this.certificationUrl = certificationUrl;
    }

    public String getCertificationUrl() {
        return certificationUrl;
    }

    public void setCertificationUrl(String certificationUrl) {
        this.certificationUrl = certificationUrl;
    }

    @Override
    public String toString() {
        return "CertificationChildBean{" +
                "certificationUrl='" + certificationUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only this field is written, and the Parcel constructor reads it back from the same
        // position, so a new field must be added to both places in the same order.
        dest.writeString(this.certificationUrl);
    }

    protected CertificationChildBean(Parcel in) {
        this.certificationUrl = in.readString();
    }

    public static final Parcelable.Creator<CertificationChildBean> CREATOR = new Parcelable.Creator<CertificationChildBean>() {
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
