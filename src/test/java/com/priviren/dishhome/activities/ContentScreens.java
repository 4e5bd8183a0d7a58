package com.priviren.dishhome.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

import testsupport.Steps;

/** What the content screens' tests share: opening NavDrawerContentActivity as the drawer does, rows, web pages and dialogs. */
final class ContentScreens {

    private ContentScreens() {
    }

    static NavDrawerContentActivity open(Context context, int taskId) {
        return open(new Intent(context, NavDrawerContentActivity.class).putExtra("EXTRA_TASK_ID", taskId));
    }

    static NavDrawerContentActivity open(Intent intent) {
        return Robolectric.buildActivity(NavDrawerContentActivity.class, intent).setup().get();
    }

    // What the screen shows, one text a line (HTML paragraphs' trailing blank lines dropped).
    static String shown(android.app.Activity activity) {
        return Steps.visibleText(activity.getWindow().getDecorView()).replaceAll("\n+", "\n");
    }

    static void clickRow(RecyclerView list, int position) {
        // A row has a view holder only once the list has laid it out, so clicking earlier would
        // hit null.
        Steps.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Steps.waitUntil(() -> true);
    }

    // The page a WebView shows from loadData: base64 data decoded; other data is read as a URL, which ends at a '#'.
    static String webPage(WebView webView) {
        ShadowWebView.LoadData page = shadowOf(webView).getLastLoadData();
        if ("base64".equals(page.encoding)) {
            return new String(Base64.decode(page.data, Base64.DEFAULT), StandardCharsets.UTF_8);
        }
        // split always returns at least one element, so data with no '#' comes back whole.
        return page.data.split("#")[0];
    }

    static String latestDialogMessage() {
        // This cast fails if the latest dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        // An alert with no message, or an empty one, reports its title instead, so the title view
        // must then exist.
        return message != null && message.getText().length() > 0 ? message.getText().toString() : title.getText().toString();
    }
}
