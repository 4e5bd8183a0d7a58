package com.priviren.dishhome.activities;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.database.dao.FaqCategoryDao;
import app.database.dao.FaqDao;
import app.database.dao.PageDao;
import app.model.AppPage;
import app.model.Faq;
import app.model.FaqCategory;
import stubserver.StubServer;
import testsupport.Steps;

/** What the content screens' tests share: opening NavDrawerContentActivity as the drawer does, rows, dialogs, and
 *  the page and FAQ tables the launcher fills (here from the stand-in's seed through the app's DAOs). */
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
        Steps.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Steps.waitUntil(() -> true);
    }

    static String latestDialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return message != null && message.getText().length() > 0 ? message.getText().toString() : title.getText().toString();
    }

    static void storePages(Context context, StubServer server) {
        PageDao dao = new PageDao(context);
        for (JsonElement e : server.state().list("pages")) {
            JsonObject p = e.getAsJsonObject();
            dao.insertPage(new AppPage(p.get("id").getAsInt(), p.get("title").getAsString(), p.get("image").getAsString(),
                    p.get("description").getAsString(), p.get("childs").toString()));
        }
    }

    static void storeFaqs(Context context, StubServer server) {
        FaqCategoryDao categoryDao = new FaqCategoryDao(context);
        FaqDao faqDao = new FaqDao(context);
        for (JsonElement e : server.state().list("faq_categories")) {
            JsonObject c = e.getAsJsonObject();
            categoryDao.insertCategory(new FaqCategory(c.get("id").getAsInt(), c.get("title").getAsString(),
                    c.get("image").getAsString(), new ArrayList<>()));
            for (JsonElement f : c.getAsJsonArray("faqs")) {
                JsonObject faq = f.getAsJsonObject();
                faqDao.insertFaq(new Faq(faq.get("id").getAsInt(), faq.get("category_id").getAsInt(),
                        faq.get("question").getAsString(), faq.get("answer").getAsString()));
            }
        }
    }
}
