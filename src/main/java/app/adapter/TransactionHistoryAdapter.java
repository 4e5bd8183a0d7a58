/*
 * Binds Transaction records to row_transaction_histroy rows showing amount, description and date.
 * Each value goes to its TextView as the model returns it, with no formatting applied.
 * onCreateViewHolder inflates a row and caches its three views in TransactionViewHolder, and
 * onBindViewHolder fills them for the transaction at the given position.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Transaction;

import com.priviren.dishhome.R;

import java.util.List;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.TransactionViewHolder> {
    private List<Transaction> transactions;

    public TransactionHistoryAdapter(List<Transaction> transactions, Context context) {
        this.transactions = transactions;
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionViewHolder holder, int position) {
        Transaction transaction = transactions.get(position);
        Log.e("amount", "amoiunt" + transaction.getAmount());
        holder.amountView.setText(transaction.getAmount());
        holder.descriptionView.setText(transaction.getDescription());
        holder.dateView.setText(transaction.getDate());
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    @NonNull
    @Override
    public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TransactionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_transaction_histroy, parent, false));
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        private TextView amountView;
        private TextView descriptionView;
        private TextView dateView;

        /**
         * Views are looked up once here, so each bind only sets text.
         */
        public TransactionViewHolder(View itemView) {
            super(itemView);
            amountView = itemView.findViewById(R.id.amount);
            descriptionView = itemView.findViewById(R.id.tvdescription);
            dateView = itemView.findViewById(R.id.tvDate);
        }
    }
}
