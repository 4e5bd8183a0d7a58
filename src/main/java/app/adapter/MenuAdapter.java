/*
 * Renders the customer menu as icon-and-title rows and picks what each row opens only by its
 * position, not by the menu item. The first row adds the detail fragment over the activity content
 * with a back-stack entry. The second opens the credential screen. Every other row opens the nav
 * drawer content screen with a task id extra. The context must be a FragmentActivity for the first
 * row, since it is cast to one.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.MyCredentialActivity;
import com.priviren.dishhome.activities.NavDrawerContentActivity;

import java.util.List;

import app.fragments.MyDetailFragment;
import app.model.MenuItem2;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    private final Context context;
    private final List<MenuItem2> menuItems;

    public MenuAdapter(Context context, List<MenuItem2> menuItems) {
        this.context = context;
        this.menuItems = menuItems;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_customer_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, final int position) {
        holder.icon.setImageResource(menuItems.get(position).getIcon());
        holder.title.setText(menuItems.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Depends on the order of menuItems: reordering the list changes what each title
                // opens. The position is the one captured when this row was bound.
                switch (position) {
                    // Added, not replaced, over android.R.id.content so the menu stays underneath.
                    // addToBackStack(null) lets Back remove the detail again.
                    case 0:
                        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                                .add(android.R.id.content, new MyDetailFragment())
                                .addToBackStack(null)
                                .commit();
                        break;
                    case 1:
                        context.startActivity(new Intent(context, MyCredentialActivity.class));
                        break;
                    default:
                        // The task id extra is read by the receiving activity, which decides what
                        // screen it stands for.
                        context.startActivity(new Intent(context, NavDrawerContentActivity.class).putExtra("EXTRA_TASK_ID", 10));
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    /**
     * Static holder, so it keeps no reference to the adapter. The icon and title views are found
     * once per inflated row.
     */
    static class MenuViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        MenuViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.img_customer_activity);
            title = view.findViewById(R.id.txt_customer_activity);
        }
    }
}
