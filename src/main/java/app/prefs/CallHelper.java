/*
 * Hands email and phone actions to other apps through implicit intents, using the context given at
 * construction both to start activities and to build the number-picker dialog.
 */
package app.prefs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.priviren.dishhome.R;

public class CallHelper {
    private Context context;

    public CallHelper(Context context) {
        this.context = context;
    }

    /**
     * The single address goes in an array because EXTRA_EMAIL expects a String array. The
     * resolveActivity check lets a device without a mail app show a toast instead of throwing
     * ActivityNotFoundException.
     */
    public void sendEmail(String emails) {
        Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emails});
        intent.putExtra(Intent.EXTRA_SUBJECT, "");

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "Sorry, no apps found to send email.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Precondition: numbers holds at least one entry. Several numbers open a picker dialog and
     * only the chosen one is dialled, while a single number is dialled at once. ACTION_DIAL only
     * opens a dialer with the number filled in, so no call is placed without the user.
     */
    public void callNumbers(final String[] numbers) {
        Context ct=context;
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        final Context dialogContext = context;

        // A null context makes the whole call a no-op.
        if (dialogContext != null) {
            if (numbers.length > 1) {
                AlertDialog.Builder dialogBuilder;
                AlertDialog dialog;
                dialogBuilder = new AlertDialog.Builder(dialogContext, R.style.AlertDialogStyle)
                        .setTitle("Call via...")
                        .setAdapter(new ArrayAdapter<String>(ct, android.R.layout.simple_list_item_1, numbers), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Guards the index reported by the dialog before it is used to
                                // pick a number.
                                if (which < (numbers.length)) {
                                    dialIntent.setData(Uri.parse("tel:" + numbers[which].trim()));
                                    ct.startActivity(Intent.createChooser(dialIntent, "Call via.."));
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        });
                dialog = dialogBuilder.create();
                dialog.show();
            } else {
                // Trimming drops surrounding spaces, so " 5551234 " becomes "tel:5551234".
                dialIntent.setData(Uri.parse("tel:" + numbers[0].trim()));
                // The chooser asks which app to use each time rather than reusing a default.
                ct.startActivity(Intent.createChooser(dialIntent, "Call via.."));
            }
        }

    }
}
