/*
 * Carries one training goal and can be passed between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel handle the three fields in the same order: sideFitnessId,
 * fitnessName, isDefault. If that order differs between them, values land in the wrong fields.
 */
package com.prinero.pos.net.requestbody;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 训练目标：新增时发送 fitnessName，列表返回 sideFitnessId、fitnessName 和 isDefault（0 为自定义）。
 */
public class FitTypeRequestBody implements Parcelable {
    private String sideFitnessId;
    private String fitnessName;
    private int isDefault;

    public FitTypeRequestBody() {

    }

    /**
     * Reads in exactly the order writeToParcel writes, so a new field must be added at the same
     * place in both.
     */
    protected FitTypeRequestBody(Parcel in) {
        sideFitnessId = in.readString();
        fitnessName = in.readString();
        isDefault = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild objects from a Parcel; newArray only makes
     * an empty array of the given size.
     */
    public static final Creator<FitTypeRequestBody> CREATOR = new Creator<FitTypeRequestBody>() {
        @Override
        public FitTypeRequestBody createFromParcel(Parcel in) {
            return new FitTypeRequestBody(in);
        }

        @Override
        public FitTypeRequestBody[] newArray(int size) {
            return new FitTypeRequestBody[size];
        }
    };

    public String getSideFitnessId() {
        return sideFitnessId;
    }

    public void setSideFitnessId(String sideFitnessId) {
        this.sideFitnessId = sideFitnessId;
    }

    public String getFitnessName() {
        return fitnessName;
    }

    public void setFitnessName(String fitnessName) {
        this.fitnessName = fitnessName;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public int describeContents() {
        // 0 because writeToParcel writes no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sideFitnessId);
        dest.writeString(fitnessName);
        dest.writeInt(isDefault);
    }
}
