/*
 * Builds a two-level FAQ list in which each FaqCategory is a group row showing its name and an up
 * or down arrow. Its single child row holds a nested ExpandableListView, driven by FaqListAdapter
 * over that category's FAQs. getChildrenCount is fixed at one and getChild returns the whole FAQ
 * list, because the inner list shows the individual FAQs rather than this adapter. The
 * selectedGroup field is read and written by the expand listener of every inner list, so expanding
 * an inner group collapses the one recorded before it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Faq;
import app.model.FaqCategory;

import com.priviren.dishhome.R;

import java.util.List;

public class FaqExpandableAdapter extends BaseExpandableListAdapter {
    private List<FaqCategory> groups;
    private Context context;
    /**
     * Index of the inner group expanded last, one value for the nested lists of all categories;
     * the expand listener treats -1 as no previous group.
     */
    private int selectedGroup;

    public FaqExpandableAdapter(Context context, List<FaqCategory> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public List<Faq> getChild(int i, int i1) {
        return groups.get(i).getFaqs();
    }

    @Override
    public long getChildId(int i, int i1) {
        // Every child reports id 0; hasStableIds returns false, so ids are not declared stable.
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final FaqChildViewHolder childViewHolder;

        // The nested list view is looked up once per inflated row and kept in the view's tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            childViewHolder = new FaqChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.row_faq_third_level_child, parent, false);
            childViewHolder.expandableListView = convertView.findViewById(R.id.row_elv_faq);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (FaqChildViewHolder) convertView.getTag();
        }

        // A new FaqListAdapter is built on every call, since a recycled row may have shown another
        // category.
        FaqListAdapter faqListAdapter = new FaqListAdapter(context, groups.get(groupPosition).getFaqs());
        childViewHolder.expandableListView.setAdapter(faqListAdapter);
        // Passing null removes the default expand indicator of the inner list.
        childViewHolder.expandableListView.setGroupIndicator(null);
        childViewHolder.expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                // With inner group 2 recorded, expanding group 5 collapses 2 and records 5;
                // re-expanding the recorded group collapses nothing.
                if (selectedGroup != -1 && selectedGroup != i) {
                    childViewHolder.expandableListView.collapseGroup(selectedGroup);
                }
                selectedGroup = i;
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int i) {
        // Exactly one child per category: the row holding the nested list.
        return 1;
    }

    @Override
    public FaqCategory getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int i) {
        return groups.get(i).getId();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        FaqGroupViewHolder groupViewHolder;

        if (convertView == null) {
            groupViewHolder = new FaqGroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.row_faq_third_level_header, parent, false);
            groupViewHolder.iconView = convertView.findViewById(R.id.row_iv_icon);
            groupViewHolder.headerView = convertView.findViewById(R.id.row_tv_header);
            groupViewHolder.expandView = convertView.findViewById(R.id.row_iv_expand);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (FaqGroupViewHolder) convertView.getTag();
        }

        // The arrow is reset on each bind because a recycled header may come from a group in the
        // other state.
        if (isExpanded) {
            groupViewHolder.expandView.setImageResource(R.drawable.ic_expand_arrow_up);
        } else {
            groupViewHolder.expandView.setImageResource(R.drawable.ic_expand_arrow_down);
        }

        groupViewHolder.headerView.setText(getGroup(groupPosition).getName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    private class FaqGroupViewHolder {
        private ImageView iconView;
        private TextView headerView;
        private ImageView expandView;
    }

    private class FaqChildViewHolder {
        private ExpandableListView expandableListView;
    }
}
