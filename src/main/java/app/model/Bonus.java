/*
 * Describes a recharge bonus tied to a package: the recharge value, the bonus amount, a float
 * withRecharge figure and the package id. It implements Parcelable so a bonus can be passed
 * between screens.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Bonus implements Parcelable {

    private int rechargeValue;
    private int rechargeBonus;
    private float withRecharge;
    private int packageId;

    public Bonus(int rechargeValue, int rechargeBonus, float withRecharge, int packageId) {
        this.rechargeValue = rechargeValue;
        this.rechargeBonus = rechargeBonus;
        this.withRecharge = withRecharge;
        this.packageId = packageId;
    }

    /**
     * Reads int, int, float, int in the order writeToParcel writes them; the float must be read
     * with readFloat at the third slot, or packageId and withRecharge would be misread.
     */
    protected Bonus(Parcel in) {
        rechargeValue = in.readInt();
        rechargeBonus = in.readInt();
        withRecharge = in.readFloat();
        packageId = in.readInt();
    }

    public static final Creator<Bonus> CREATOR = new Creator<Bonus>() {
        @Override
        public Bonus createFromParcel(Parcel in) {
            return new Bonus(in);
        }

        @Override
        public Bonus[] newArray(int size) {
            return new Bonus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rechargeValue);
        dest.writeInt(rechargeBonus);
        dest.writeFloat(withRecharge);
        dest.writeInt(packageId);
    }

    public int getRechargeValue() { return rechargeValue; }

    /**
     * Exposes the rechargeBonus field under the name getBonusAmount.
     */
    public int getBonusAmount() { return rechargeBonus; }

    public float getWithRecharge() { return withRecharge; }

    public int getPackageId() { return packageId; }
}
