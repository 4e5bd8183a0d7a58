/*
 * Carries an installation charge for a package: its own id, installation cost, hardware cost,
 * hardware quantity and package id, all ints. It implements Parcelable so it can be passed between
 * screens. Only the separate figures are stored, so any total is computed by the caller.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InstallationCharge implements Parcelable {

    private int id;
    private int installationCost;
    private int hardwareCost;
    private int hardwareQuantity;
    private int packageId;

    public InstallationCharge(int id, int installationCost, int hardwareCost, int hardwareQuantity, int packageId) {
        this.id = id;
        this.installationCost = installationCost;
        this.hardwareCost = hardwareCost;
        this.hardwareQuantity = hardwareQuantity;
        this.packageId = packageId;
    }

    /**
     * Five readInt calls in the same order as writeToParcel; since every field is an int, a
     * swapped order would not fail but would silently exchange values, e.g. hardwareCost and
     * hardwareQuantity.
     */
    protected InstallationCharge(Parcel in) {
        id = in.readInt();
        installationCost = in.readInt();
        hardwareCost = in.readInt();
        hardwareQuantity = in.readInt();
        packageId = in.readInt();
    }

    public static final Creator<InstallationCharge> CREATOR = new Creator<InstallationCharge>() {
        @Override
        public InstallationCharge createFromParcel(Parcel in) {
            return new InstallationCharge(in);
        }

        @Override
        public InstallationCharge[] newArray(int size) {
            return new InstallationCharge[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(installationCost);
        dest.writeInt(hardwareCost);
        dest.writeInt(hardwareQuantity);
        dest.writeInt(packageId);
    }

    public int getId() { return id; }

    public int getInstallationCost() { return installationCost; }

    public int getHardwareCost() { return hardwareCost; }

    public int getHardwareQuantity() { return hardwareQuantity; }

    public int getPackageId() { return packageId; }
}
