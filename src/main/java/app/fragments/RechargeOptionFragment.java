/*
 * Lets the user pick how to pay for a TV package that arrives as a parcelable argument and is kept
 * in selectedPackage. Each of the four payment images opens a RechargeDialog tagged with an option
 * string. When the dialog reports back through onRechargeConfirmed, that string is mapped to a
 * numeric code and the host RechargePackageActivity shows a RechargeFragment. The voucher image
 * skips the dialog and goes straight to RechargeVoucherFragment. The strings set in onClick must
 * match the cases in onRechargeConfirmed exactly, or confirmation does nothing.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.RechargePackageActivity;
import com.priviren.dishhome.widgets.RechargeDialog;

import app.model.TvPackage;

public class RechargeOptionFragment extends Fragment implements View.OnClickListener, RechargeDialog.OnRechargeListener {

    /**
     * Set from the arguments in onCreate and passed unchanged to whichever fragment is shown next;
     * it stays null when no arguments were supplied.
     */
    private TvPackage selectedPackage;

    public static RechargeOptionFragment newInstance(TvPackage selectedTvPackage) {
        Bundle args = new Bundle();
        // The key must match the one read back in onCreate.
        args.putParcelable("EXTRA_TV_PACKAGE", selectedTvPackage);
        RechargeOptionFragment fragment = new RechargeOptionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment arguments are kept when the fragment is re-created, so reading them here also
        // restores the package after a configuration change.
        if (getArguments() != null) {
            selectedPackage = getArguments().getParcelable("EXTRA_TV_PACKAGE");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recharge_option, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //initialization
        view.findViewById(R.id.iv_esewa).setOnClickListener(this);
        view.findViewById(R.id.iv_khalti).setOnClickListener(this);
        view.findViewById(R.id.iv_imePay).setOnClickListener(this);
        view.findViewById(R.id.iv_connectips).setOnClickListener(this);
        view.findViewById(R.id.iv_recharge_voucher).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null only on the paths that return before showConfirmDialog, so the dialog always
        // receives one of the four option strings.
        String selectedOption = null;
        int itemId = v.getId();
        switch (itemId) {
            case R.id.iv_esewa:
                selectedOption = "esewa";
                break;
            case R.id.iv_khalti:
                selectedOption = "khalti";
                break;
            case R.id.iv_imePay:
                selectedOption = "imePay";
                break;
            case R.id.iv_connectips:
                selectedOption = "connectIps";
                break;
            case R.id.iv_recharge_voucher:
                RechargeVoucherFragment fragment = RechargeVoucherFragment.newInstance(selectedPackage);
                // The cast assumes the host is a RechargePackageActivity; the checks keep a click
                // that lands while the fragment is leaving from reaching a missing activity.
                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    ((RechargePackageActivity) getActivity()).showFragment(fragment);
                }
                return;
            default:
                return;
        }
        showConfirmDialog(selectedOption);
    }

    private void showConfirmDialog(String rechargeOption) {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            // The dialog calls back into onRechargeConfirmed through setListener, passing along
            // the option string it was given here.
            RechargeDialog dialog = new RechargeDialog(getActivity(), R.style.AlertDialogStyle);
            dialog.setListener(this);
            dialog.setRechargeOption(rechargeOption);
            dialog.show();
        }
    }


    @Override
    public void onRechargeConfirmed(String customerId, String rechargeOption, int option) {
        // The confirmation can arrive after the fragment has been removed, so nothing is shown
        // then.
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }
        Fragment fragment;
        // Maps the option to a numeric code: "esewa" gives 1, "khalti" 2, "imePay" 3, "connectIps"
        // 4; any other string shows nothing. customerId and option are passed on unchanged.
        switch (rechargeOption) {
            case "esewa":
                fragment = RechargeFragment.newInstance(selectedPackage, 1, customerId, option);
                ((RechargePackageActivity) getActivity()).showFragment(fragment);
                break;
            case "khalti":
                fragment = RechargeFragment.newInstance(selectedPackage, 2, customerId, option);
                ((RechargePackageActivity) getActivity()).showFragment(fragment);
                break;
            case "imePay":
                fragment = RechargeFragment.newInstance(selectedPackage, 3, customerId, option);
                ((RechargePackageActivity) getActivity()).showFragment(fragment);
                break;
            case "connectIps":
                fragment = RechargeFragment.newInstance(selectedPackage, 4, customerId, option);
                ((RechargePackageActivity) getActivity()).showFragment(fragment);
                break;
        }
    }
}
