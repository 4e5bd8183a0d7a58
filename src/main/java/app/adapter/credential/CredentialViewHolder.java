/*
 * Holds the views of one saved-credential row: customer id, login, image, date, a menu icon and a
 * delete button. Each view is looked up once when the row is created. The fields are public so
 * binding code can set them directly.
 */
package app.adapter.credential;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priviren.dishhome.R;

public class CredentialViewHolder extends RecyclerView.ViewHolder {
    public TextView customerId;
    public TextView login;
    public ImageView credentialImage;
    public TextView date;
    public ImageView verticalMenu;
    public ImageButton deleteButton;

    public CredentialViewHolder(View view) {
        super(view);
        customerId = view.findViewById(R.id.txt_my_credential_customer_id);
        login = view.findViewById(R.id.txt_my_credential_login);
        credentialImage = view.findViewById(R.id.img_my_credential);
        date = view.findViewById(R.id.txt_my_credential_date);
        verticalMenu = view.findViewById(R.id.img_my_credential_vert);
        deleteButton = view.findViewById(R.id.imgSwipe_my_credential_delete);
    }
}
