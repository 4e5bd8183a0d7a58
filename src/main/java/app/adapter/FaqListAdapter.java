/*
 * Drives an expandable list of FAQs. Each question is a group and its answer is that group's
 * single child. Questions show as plain text, and answers are parsed as legacy-mode HTML before
 * display. Group ids come from the FAQ ids, child ids are the child position, and neither is
 * reported as stable. Children are not selectable, so tapping an answer does nothing.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.model.Faq;

import com.priviren.dishhome.R;

import java.util.List;

public class FaqListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<Faq> faqs;

    public FaqListAdapter(Context context, List<Faq> faqs) {
        this.context = context;
        this.faqs = faqs;
    }

    @Override
    public int getGroupCount() {
        return faqs.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one child per group, the answer, so childPosition is always 0 and getChild
        // ignores it.
        return 1;
    }

    @Override
    public Faq getGroup(int groupPosition) {
        return faqs.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return faqs.get(groupPosition).getAnswer();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return faqs.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group this is always 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_faq_question, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_question)).setText(getGroup(groupPosition).getQuestion());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_faq_answer, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_answer)).setText(Html.fromHtml(getChild(groupPosition, childPosition), Html.FROM_HTML_MODE_LEGACY));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
