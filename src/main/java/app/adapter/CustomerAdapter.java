/*
 * Lists the additional customers stored with the signed-in customer's session info, one credential
 * row each showing the customer id and creation date, and forwards taps to the selection
 * callbacks. The list is read once in the constructor, so later session changes show only in a new
 * adapter. Tapping the login control passes the id as a number; tapping elsewhere on the row
 * passes it as text.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.priviren.dishhome.R;

import java.util.List;

import app.adapter.credential.CredentialViewHolder;
import app.listeners.CustomerSelectionCallbacks;
import app.model.AdditionalCustomer;
import app.prefs.SessionPrefs;

public class CustomerAdapter extends RecyclerView.Adapter<CredentialViewHolder> {

    private final List<AdditionalCustomer> customers;
    private final CustomerSelectionCallbacks callbacks;

    public CustomerAdapter(Context context, CustomerSelectionCallbacks callbacks) {
        // The same list serves both getItemCount and binding, so the two always agree on the
        // number of rows.
        this.customers = SessionPrefs.getCustomerInfo(context).getAdditionalCustomers();
        this.callbacks = callbacks;
    }

    @Override
    public CredentialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CredentialViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_my_credential, parent, false));
    }

    @Override
    public void onBindViewHolder(CredentialViewHolder holder, int position) {
        // the ids and dates come as JSON text (String.valueOf of the element): a string keeps its quotes
        final String customerId = customers.get(position).getCustomerId().replace("\"", "");
        holder.customerId.setText(customerId);
        holder.date.setText(customers.get(position).getCreatedAt().replace("\"", ""));
        // Listeners are set again on every bind, replacing those left from the customer a recycled
        // holder showed before.
        holder.login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unquoted id is parsed as an int here; the row-wide listener below passes the
                // text unparsed.
                callbacks.selectCustomer(Integer.parseInt(customerId));
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.selectCustomerById(customerId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return customers.size();
    }
}
