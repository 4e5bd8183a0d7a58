/*
 * Feeds a two-level navigation menu to an expandable list: the groups come from a list, and each
 * group's children come from a map keyed by that group item. Row views are inflated once and then
 * reused through convertView, and a group row shows an arrow only when the group has children.
 */
package com.app.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.dishhome.R;

import java.util.List;
import java.util.Map;

import app.model.NavItem;

public class NavMenuAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<NavItem> groups;
    /**
     * Every item in groups needs an entry here, even if it is an empty list; for a missing key,
     * get returns null and child counting throws.
     */
    private final Map<NavItem, List<NavItem>> children;

    public NavMenuAdapter(Context context, List<NavItem> groups, Map<NavItem, List<NavItem>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groups.get(groupPosition)).size();
    }

    @Override
    public NavItem getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public NavItem getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    /**
     * The ids are plain positions, which is why hasStableIds returns false: the same id can point
     * to a different item once the lists change.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row to reuse; a reused row keeps its old content
        // until the setters below overwrite it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_nav_group, parent, false);
        }
        NavItem item = getGroup(groupPosition);
        ((ImageView) convertView.findViewById(R.id.row_iv_icon)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.row_tv_header)).setText(item.getTitle());
        ImageView expand = convertView.findViewById(R.id.row_iv_expand);
        // Hides the arrow for groups without children; whether the arrow image points up or down
        // depends on isExpanded.
        expand.setVisibility(getChildrenCount(groupPosition) > 0 ? View.VISIBLE : View.GONE);
        expand.setImageResource(isExpanded ? R.drawable.ic_expand_arrow_up : R.drawable.ic_expand_arrow_down);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_nav_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.row_tv_child)).setText(getChild(groupPosition, childPosition).getTitle());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
